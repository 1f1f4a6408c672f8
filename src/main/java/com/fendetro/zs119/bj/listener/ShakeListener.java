/*
 * Turns accelerometer readings into shake events. start registers this object with the sensor
 * service. Each reading is compared with the last accepted one, and a large enough change calls
 * onShake. stop unregisters and calls offShake. Readings that arrive within 70 ms of the last
 * accepted one are dropped.
 */
package com.fendetro.zs119.bj.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * 摇一摇：监听加速度传感器，两次读数间的速度超过阈值时回调onShake；stop时回调offShake
 */
public class ShakeListener implements SensorEventListener {

	private static final int SPEED_SHRESHOLD = 3000;
	private static final int UPTATE_INTERVAL_TIME = 70;

	public interface OnShakeListener {
		void onShake();

		void offShake();
	}

	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private float lastX, lastY, lastZ;
	private long lastUpdateTime;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	public void start() {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// A device without an accelerometer gets no registration, so onShake never fires.
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		sensorManager.unregisterListener(this);
		// offShake fires on every stop, even if start registered nothing.
		if (onShakeListener != null) {
			onShakeListener.offShake();
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// uptimeMillis is monotonic, so changes to the wall clock cannot distort the interval.
		long now = SystemClock.uptimeMillis();
		long interval = now - lastUpdateTime;
		if (interval < UPTATE_INTERVAL_TIME) {
			return;
		}
		// Only accepted readings update the timestamp and the last values, so each interval is
		// measured between accepted readings.
		lastUpdateTime = now;
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// The first accepted reading is compared against zeros, because the last values start at
		// 0.
		float dx = x - lastX, dy = y - lastY, dz = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;
		// This is the change in acceleration per millisecond, scaled by 10000. For example, a
		// change of 25 over 80 ms gives 25 / 80 * 10000 = 3125, which reaches the 3000 threshold.
		double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
		if (speed >= SPEED_SHRESHOLD && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
