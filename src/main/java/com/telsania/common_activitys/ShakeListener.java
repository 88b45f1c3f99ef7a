/*
 * Detects shakes from the accelerometer. The constructor registers at once, so stop must be called
 * to release the sensor and start to resume. Each reading accepted at least 70 ms after the
 * previous one is compared with it. A large enough change per millisecond calls the single
 * registered OnShakeListener.
 */
package com.telsania.common_activitys;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer and reports a shake: a fast change of acceleration between two
 * readings at least 70 ms apart.
 */
public class ShakeListener implements SensorEventListener {
	/**
	 * Compared with the scaled speed: a change of length 21 over 70 ms gives 21 / 70 * 10000 =
	 * 3000, just enough to fire.
	 */
	private static final int SPEED_SHRESHOLD = 3000;
	private static final int UPTATE_INTERVAL_TIME = 70;
	private final SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private float lastX, lastY, lastZ;
	/**
	 * Starts at 0, so the first interval is the whole epoch time in ms and the first reading can
	 * never count as a shake.
	 */
	private long lastUpdateTime;

	public interface OnShakeListener {
		void onShake();
	}

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		start();
	}

	public void start() {
		Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			// Registering twice with one listener is left to SensorManager; start is already
			// called once by the constructor.
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = System.currentTimeMillis();
		long interval = now - lastUpdateTime;
		if (interval < UPTATE_INTERVAL_TIME) {
			return;
		}
		lastUpdateTime = now;
		float x = event.values[0], y = event.values[1], z = event.values[2];
		float dx = x - lastX, dy = y - lastY, dz = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;
		// Length of the change vector per ms, scaled by 10000. For example, dx=6, dy=8, dz=0 over
		// 100 ms gives 10 / 100 * 10000 = 1000, below the threshold.
		double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
		if (speed >= SPEED_SHRESHOLD && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
