/*
 * On a remove-button tap, reads the row position from the view's tag and reports that entry to the
 * adapter's listener, if one is set.
 */
package org.linphone;

import android.view.View;

class AniRemoveClickListener  implements View.OnClickListener {
	final AniListAdapter adapt;

	AniRemoveClickListener(AniListAdapter adapter) {
		this.adapt = adapter;
	}

	@Override
	public void onClick(View v) {
		int index = Integer.parseInt(v.getTag().toString());
		if (this.adapt.removeListener != null)	{
			this.adapt.removeListener.onRemove(this.adapt.self, index, this.adapt.anis.get(index));
		}
	}		
}
