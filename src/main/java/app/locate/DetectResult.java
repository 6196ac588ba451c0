/*
 * Holds whether a step was detected and when, in milliseconds since the epoch.
 */
package app.locate;

public final class DetectResult {
    public boolean detected;
    public long timestamp;

    @Override
    public final String toString() {
        return "DetectResult{" + "isDetected=" + detected + ", timestamp=" + timestamp + '}';
    }
}
