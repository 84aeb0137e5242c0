package org.linphone;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.core.ac;

/**
 * Shows a FriendRequestDialog on the main screen when the core reports a new subscription request.
 */
class FriendRequestListener implements ac {
	static final String TAG = "friend_request";
	final LinphoneActivity activity;

	FriendRequestListener(LinphoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void newSubscriptionRequest(LinphoneCore lc, String address) {
		new FriendRequestDialog(activity, new FriendInfo(address), address).show(activity.getSupportFragmentManager(), TAG);
	}

	@Override
	public void registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, LinphoneCore.RegistrationState state, String message) {
	}

	@Override
	public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {
	}

	@Override
	public void callUpdatedByRemote(LinphoneCore lc, LinphoneCall call) {
	}

	@Override
	public void ecCalibrationStatus(LinphoneCore lc, LinphoneCore.EcCalibratorStatus status, int delayMs) {
	}
}
