/*
 * Holds the state for accelerometer step detection: its event listener feeds two time-weighted
 * moving averages, tracks per-step statistics and records the latest detected step, which
 * checkDetected then ages against the clock.
 */
package app.locate;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public final class StepDetector {
    public long lastDetectTime;
    public boolean rising = true;
    public long lastTimestamp;
    public float lastValue;
    /**
     * Written by the event listener when a step passes its thresholds.
     */
    public DetectResult detectResult = new DetectResult();
    // 短时间的滑动窗口（0.2秒）
    public MovingAverageWindow shortWindow = new MovingAverageWindow(this, 0.2F);
    // 长时间的滑动窗口（1秒）
    public MovingAverageWindow longWindow = new MovingAverageWindow(this, 1F);
    public StepState stepState = new StepState(this);
    public boolean enabled = true;
    public boolean holdDetect = false;
    public SensorManager sensorManager;
    public Sensor sensor;
    public SensorEventListener sensorListener = new StepEventListener(this);

    public StepDetector(SensorManager sensorManager) {
        this.sensorManager = sensorManager;
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
    }

    /**
     * Returns true when a step is recorded and is more than 3000 ms old. The first call only seeds
     * both timestamps; with holdDetect false, a gap over 8000 ms since lastDetectTime restarts
     * that timer and returns false.
     */
    public final boolean checkDetected() {
        if (!enabled) {
            return false;
        }
        long now = System.currentTimeMillis();
        if (lastDetectTime == 0) {
            lastDetectTime = now;
            detectResult.detected = true;
            detectResult.timestamp = now;
            return false;
        }
        if (!holdDetect && now - lastDetectTime > 8000L) {
            // 调整时间，然后返回false
            lastDetectTime = now;
            return false;
        }
        return detectResult.detected && now - detectResult.timestamp > 3000L;
    }
}
