/*
 * Tracks the device orientation from sensor angles, snaps it to 0, 90, 180 or 270 degrees and
 * stores it in the activity's phoneOrientation. When the snapped value changes, it logs the new
 * value. If a core exists, it then passes the inverse rotation to the core. When the current call
 * passes two checks, it also calls the core again with that call.
 */
package org.linphone;

import android.content.Context;
import android.view.OrientationEventListener;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.mediastream.Log;

class OrientationListener extends OrientationEventListener {
	final LinphoneActivity activity;

	public OrientationListener(LinphoneActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onOrientationChanged(int orientation) {
		// ORIENTATION_UNKNOWN is sent when the device lies flat, so the last orientation is kept.
		if (orientation == ORIENTATION_UNKNOWN) return;

		// Snap the sensor angle to the nearest quarter turn
		int newOrientation = 0;
		// Angles below 45 or above 315 keep 0. For example, 100 gives 90, 200 gives 180 and 300
		// gives 270.
		if (orientation >= 45 && orientation <= 315) {
			if (orientation < 135) {
				newOrientation = 90;
			} else if (orientation < 225) {
				newOrientation = 180;
			} else {
				newOrientation = 270;
			}
		}

		if (activity.phoneOrientation != newOrientation) {
			activity.phoneOrientation = newOrientation;
			Log.b("Phone orientation changed to ", newOrientation);
			// Inverse angle: 90 gives 270 and 270 gives 90, while the modulo keeps 0 at 0.
			int rotation = (360 - newOrientation) % 360;
			LinphoneCore lc = SessionManager.getCoreOrNull();
			if (lc != null) {
				lc.c(rotation);
				LinphoneCall call = lc.e();
				if (call != null && call.i()) {
					if (call.h().a()) {
						lc.c(call, null);
					}
				}
			}
		}
	}
}
