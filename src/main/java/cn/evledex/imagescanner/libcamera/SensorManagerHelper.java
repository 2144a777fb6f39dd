/*
 * Reports shake or no-shake for each accelerometer sample that arrives at least 40 ms after the
 * last one it handled. The constructor registers the listener at once, and onSensorChanged calls
 * onShakeListener without a null check. setOnShakeListener must therefore run before events
 * arrive; stop unregisters.
 */
package cn.evledex.imagescanner.libcamera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SensorManagerHelper implements SensorEventListener {
	/**
	 * Static, so setSpeedShreshold changes the threshold for every instance.
	 */
	private static int SPEED_SHRESHOLD = 100;
	private static final int UPTATE_INTERVAL_TIME = 40;
	private Context context;
	private SensorManager sensorManager;
	private Sensor sensor;
	private OnShakeListener onShakeListener;
	private long lastUpdateTime;
	private float lastX;
	private float lastY;
	private float lastZ;

	public interface OnShakeListener {
		void onShake();
		void onNoShake();
	}

	public SensorManagerHelper(Context c) {
		this.context = c;
		start();
	}

	public static void setSpeedShreshold(int speedShreshold) {
		SPEED_SHRESHOLD = speedShreshold;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long currenTime = System.currentTimeMillis();
		long timeInterval = currenTime - lastUpdateTime;
		if (timeInterval < UPTATE_INTERVAL_TIME) {
			return;
		}
		lastUpdateTime = currenTime;
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;
		// This is the change in acceleration per ms, times 10000. Example: deltas 0.3, 0.4, 0 over
		// 50 ms give 0.5/50×10000 = 100, which meets the threshold. The first event is measured
		// from time 0 and yields nearly 0.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ)
			/ timeInterval * 10000;
		if (speed >= SPEED_SHRESHOLD) {
			onShakeListener.onShake();
		} else {
			onShakeListener.onNoShake();
		}
	}

	public void setOnShakeListener(OnShakeListener onShakeListener) {
		this.onShakeListener = onShakeListener;
	}

	public void start() {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}
}
