/*
 * Sensor listener that reads each timestamped event through SessionManager.readSensor into static
 * sensorState and then calls onSensorUpdated. Accuracy changes are ignored.
 */
package org.linphone;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class SensorListener implements SensorEventListener {

	@Override
	public void onSensorChanged(final SensorEvent event) {

		// Events with a zero timestamp are ignored
		final boolean hasTimestamp = (event.timestamp != 0);

		if (hasTimestamp) {
			// State is written before the update hook runs, so the hook sees the new reading.
			SessionManager.sensorState = SessionManager.readSensor(event);
			SessionManager.onSensorUpdated();
		}
	}

	@Override
	public void onAccuracyChanged(final Sensor sensor, final int accuracy) {

	}
}
