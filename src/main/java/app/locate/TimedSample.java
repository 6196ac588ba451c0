/*
 * One sample for the moving averages: a value and the seconds it spans.
 */
package app.locate;

public final class TimedSample {
    public float duration;
    public float value;

    public TimedSample(StepDetector detector, float duration, float value) {
        this.duration = duration;
        this.value = value;
    }
}
