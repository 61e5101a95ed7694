/*
 * Callbacks AccelerometerManager sends for each accelerometer reading and for each shake.
 */
package com.lanrozo.sm5app;

public interface AccelerometerListener {

	void onAccelerationChanged(float x, float y, float z);

	void onShake(float force);
}
