package org.linphone;

import org.linphone.core.LinphoneCall;

class CallUtils {
	/** True when the call exists and its current params carry video. */
	static boolean isVideoActive(LinphoneCall call) {
		return call != null && call.h().a();
	}
}
