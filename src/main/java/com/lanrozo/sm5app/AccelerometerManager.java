/*
 * Turns accelerometer readings into callbacks on one static listener and flags readings strong
 * enough to count as a shake. isSupported must run first, because it is the only place
 * sensorManager is set and startListening uses it unchecked. startListening replaces any earlier
 * listener by calling stopListening first. stopListening clears the listener, so isListening then
 * reports false.
 */
package com.lanrozo.sm5app;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer for one AccelerometerListener at a time and reports shakes.
 */
public class AccelerometerManager {

	/** A reading whose strength, in g, is above this counts as a shake. */
	private static final float SHAKE_THRESHOLD = 2.0f;

	private static SensorManager sensorManager;
	private static AccelerometerListener listener;

	private static SensorEventListener sensorEventListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			float x = event.values[0], y = event.values[1], z = event.values[2];
			listener.onAccelerationChanged(x, y, z);
			// Strength is the length of the reading in g. A phone at rest reading (0, 0, 9.8)
			// gives about 1.0. A reading of (30, 0, 9.8) gives sqrt(996.04) ≈ 31.6, and 31.6 /
			// 9.81 ≈ 3.2, which passes the threshold.
			float force = (float) Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
			if (force > SHAKE_THRESHOLD)
				listener.onShake(force);
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	/** True when the device has an accelerometer; keeps its sensor manager for startListening. */
	public static boolean isSupported(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		return !sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).isEmpty();
	}

	public static boolean isListening() {
		return listener != null;
	}

	public static void startListening(AccelerometerListener accelerometerListener) {
		stopListening();
		listener = accelerometerListener;
		sensorManager.registerListener(sensorEventListener,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	}

	public static void stopListening() {
		if (sensorManager != null)
			sensorManager.unregisterListener(sensorEventListener);
		listener = null;
	}
}
