package org.linphone;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class SensorListener implements SensorEventListener {

	@Override
	public void onSensorChanged(final SensorEvent event) {

		// Events with a zero timestamp are ignored
		final boolean b_inMotion = (event.timestamp != 0);

		if (b_inMotion) {
			SessionManager.sensorState = SessionManager.readSensor(event);
			SessionManager.onSensorUpdated();
		}
	}

	@Override
	public void onAccuracyChanged(final Sensor sensor, final int accuracy) {

	}
}
