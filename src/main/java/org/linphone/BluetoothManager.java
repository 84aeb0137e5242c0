package org.linphone;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;

/**
 * Routes call audio to a connected bluetooth headset.
 */
class BluetoothManager {
	/**
	 * Made on first getInstance, under the class lock.
	 */
	private static BluetoothManager instance;
	/**
	 * Result of the last start(); false when there is no adapter, bluetooth is off or no headset
	 * is connected.
	 */
	boolean headsetConnected = false;

	static synchronized BluetoothManager getInstance() {
		if (instance == null)
			instance = new BluetoothManager();
		return instance;
	}

	/** Looks for a connected headset and, when there is one, sends the audio to it over SCO. */
	void start() {
		try {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			headsetConnected = adapter != null && adapter.isEnabled()
					&& adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
			if (headsetConnected) {
				AudioManager audio = (AudioManager) SessionManager.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
				// SCO is started before it is set on; without a headset neither is called.
				audio.startBluetoothSco();
				audio.setBluetoothScoOn(true);
			}
		} catch (SecurityException e) {
			// A SecurityException, as when the bluetooth permission is missing, counts as no
			// headset.
			headsetConnected = false;
		}
	}
}
