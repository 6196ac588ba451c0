/*
 * Running totals for the current step candidate; the extremes start at -100 and 100 so the first
 * sample replaces both.
 */
package app.locate;

public final class StepState {
    public float energy;
    public float duration;
    public float weightedSum;
    public float maxValue = -100F;
    public float minValue = 100F;

    public StepState(StepDetector detector) {
    }
}
