/*
 * Callback that takes a calibration result status and its delay in milliseconds.
 */
package org.linphone;

import org.linphone.core.LinphoneCore.EcCalibratorStatus;

public interface EcCalibrationListener {
	void onEcCalibrationResult(EcCalibratorStatus status, int delay_ms);
}
