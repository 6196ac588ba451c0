/*
 * Turns each accelerometer event into step evidence: the magnitude is averaged with the previous
 * reading and fed to the short and long windows, and a step candidate appears when the short
 * average crosses above the long one. Per-step energy, duration and extremes accumulate between
 * crossings and are checked and reset at each upward crossing.
 */
package app.locate;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public final class StepEventListener implements SensorEventListener {
    public StepDetector stepDetector;

    public StepEventListener(StepDetector s) {
        this.stepDetector = s;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        StepDetector s = this.stepDetector;
        long now = System.currentTimeMillis();
        // 根据加速度传感器的三轴数值计算向量的模
        float sensorValue = (float) Math.sqrt(event.values[0] * event.values[0] +
            event.values[1] * event.values[1] + event.values[2] * event.values[2]);
        // The first event only stores the value and time, because a time delta needs a previous
        // reading.
        if (s.lastTimestamp != 0L) {
            // Converts milliseconds to seconds, e.g. 20 ms between events gives 0.02.
            float deltaTime = (float) (now - s.lastTimestamp) / 1000F;
            // 计算上一个值与当前值的平均值
            float average = (s.lastValue + sensorValue) / 2F;
            TimedSample sample0 = new TimedSample(s, deltaTime, average);
            s.shortWindow.addSample(sample0);
            s.longWindow.addSample(sample0);
            // 两个滑动窗口当前的平均值
            float shortAverage = s.shortWindow.average;
            float longAverage = s.longWindow.average;
            // 当前值在均值之上或之下
            boolean aboveNow = shortAverage > longAverage;
            // 标志是否发现步伐，当波形从谷底突变向上时表示发现步伐
            boolean found = false;
            // found is true only on an upward crossing; a downward one just flips rising.
            if (aboveNow != s.rising) {
                found = aboveNow;
                s.rising = aboveNow;
            }
            TimedSample sample1 = new TimedSample(s, deltaTime, shortAverage - longAverage);
            StepState stepState = s.stepState;
            TimedSample[] arr = {sample0, sample1};
            // 记录的是步长的周期
            stepState.duration += arr[0].duration;
            // 当前步伐内短长窗口差值平方对时间的累加
            stepState.energy += arr[1].value * arr[1].value * arr[1].duration;
            stepState.weightedSum += arr[0].value * arr[0].duration;
            if (arr[0].value > stepState.maxValue) {
                stepState.maxValue = arr[0].value;
            }
            if (arr[0].value < stepState.minValue) {
                stepState.minValue = arr[0].value;
            }
            // A step counts only with energy of at least 0.025, a period between 0.33 and 2
            // seconds, a peak more than 0.2 above the long average and a trough more than 0.7
            // below it.
            if (found && stepState.energy >= 0.025F && stepState.duration > 0.33D && stepState.duration < 2D &&
                stepState.maxValue - s.longWindow.average > 0.2D && s.longWindow.average - stepState.minValue > 0.7D) {
                s.detectResult.detected = true;
                s.detectResult.timestamp = now;
            }
            // Every upward crossing starts a new step, accepted or not; the extremes reset to -100
            // and 100 so the next sample replaces them.
            if (found) {
                stepState.energy = 0F;
                stepState.duration = 0F;
                stepState.weightedSum = 0F;
                stepState.maxValue = -100F;
                stepState.minValue = 100F;
            }
        }
        s.lastValue = sensorValue;
        s.lastTimestamp = now;
    }
}
