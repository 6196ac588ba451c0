/*
 * Keeps a time-weighted moving average over roughly the last windowSize seconds of samples,
 * updating running sums as samples enter and leave.
 */
package app.locate;

import java.util.LinkedList;
import java.util.Queue;

public final class MovingAverageWindow {
    public float weightedSum;
    public float average;
    public float weightSum;
    public float windowSize;
    public Queue<TimedSample> samples;

    public MovingAverageWindow(StepDetector detector, float size) {
        this.windowSize = size;
        samples = new LinkedList<TimedSample>();
    }

    public final void addSample(TimedSample sample) {
        // 当前窗口的大小超过了指定的窗口阈值，则将窗口前面的样本进行数据删除
        while (weightSum > windowSize) {
            TimedSample removed = samples.poll();
            if (removed != null) {
                weightSum -= removed.duration;
                weightedSum -= removed.value * removed.duration;
            }
        }
        samples.offer(sample);
        weightSum += sample.duration;
        weightedSum += sample.value * sample.duration;
        // 计算该窗口按时长加权的平均值
        average = weightedSum / weightSum;
    }
}
