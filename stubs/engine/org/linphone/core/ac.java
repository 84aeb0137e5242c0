// Stand-in for the SIP/media engine's listener: what the engine tells the app.
package org.linphone.core;

public interface ac {
	void registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, LinphoneCore.RegistrationState state, String message);

	void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message);

	void callUpdatedByRemote(LinphoneCore lc, LinphoneCall call);

	void newSubscriptionRequest(LinphoneCore lc, String address);

	void ecCalibrationStatus(LinphoneCore lc, LinphoneCore.EcCalibratorStatus status, int delayMs);
}
