// Stand-in for the SIP/media engine's listener: what the engine tells the app.
package org.linphone.core;

public interface ac {
	default void registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, LinphoneCore.RegistrationState state, String message) {
	}

	default void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {
	}

	default void callUpdatedByRemote(LinphoneCore lc, LinphoneCall call) {
	}

	default void newSubscriptionRequest(LinphoneCore lc, String address) {
	}

	default void ecCalibrationStatus(LinphoneCore lc, LinphoneCore.EcCalibratorStatus status, int delayMs) {
	}
}
