/*
 * Counts finished SoundPool loads into DialerManager.soundsLoaded; playAlert plays nothing until
 * this count is above zero.
 */
package app.dialer;

import android.media.SoundPool;

class SoundLoadListener implements SoundPool.OnLoadCompleteListener {

	final DialerManager dialer;
	
	SoundLoadListener(DialerManager dialer){
		this.dialer=dialer;
	}
	
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		dialer.soundsLoaded++;
	}

}
