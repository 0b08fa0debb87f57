/*
 * Turns accelerometer readings into shake callbacks. The constructor looks up the default
 * accelerometer and registers at game rate, so events start at once. onSensorChanged samples at
 * most every 70 ms and compares each sample with the one before it. When the scaled change reaches
 * the threshold, it calls the listener given through setListener.
 */
package com.talvonex.trafficwatch.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public class ShakeDetector implements SensorEventListener {

    private ShakeListener listener;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    /**
     * Starts at zero, as do lastX, lastY and lastZ. The first event therefore sees a huge interval
     * and a near-zero speed, and only records a baseline.
     */
    private long lastUpdateTime;
    private float lastX;
    private float lastY;
    private float lastZ;
    private Context context;
    private static final int SHAKE_THRESHOLD = 2000;// 阀值
    private static final int MIN_INTERVAL_MS = 70;// 最小刷新间隔

    public ShakeDetector(Context context) {
        super();
        this.context = context;
        sensorManager = (SensorManager)this.context
            .getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null)
            accelerometer = sensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        register();
    }

    public void register() {
        if (sensorManager != null && accelerometer != null)
            sensorManager.registerListener(this, accelerometer,
                SensorManager.SENSOR_DELAY_GAME);
    }

    public void unregister() {
        sensorManager.unregisterListener(this);
    }

    public void setListener(ShakeListener lis) {
        listener = lis;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentUpdateTime = System.currentTimeMillis();
        long timeInterval = currentUpdateTime - lastUpdateTime;
        if (timeInterval < MIN_INTERVAL_MS)
            return;
        lastUpdateTime = currentUpdateTime;

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;
        // This is the size of the change per millisecond times 10000. With a 70 ms gap, a change
        // of 14 m/s² gives 14 / 70 * 10000 = 2000, exactly the threshold.
        double speed = timeInterval != 0 ? Math.sqrt(deltaX * deltaX + deltaY
            * deltaY + deltaZ * deltaZ)
            / timeInterval * 10000 : 0;

        // 防抖：短时间内重复触发时忽略
        if (speed >= SHAKE_THRESHOLD && !ClickThrottle.isFastClick()) {
            Log.i("gwd", "onShakeListener.onShake()===onshake"+"-------------------");
            // The listener has to be set before shaking begins, because it is called here without
            // a null check.
            listener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

}
