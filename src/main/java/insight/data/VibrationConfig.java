/*
 * A vibration that the AR content asks for (event 10007), read from its JSON: how many times and
 * for how long each (ms).
 */
package insight.data;

public class VibrationConfig {
    private int repeatCount;
    private long duration;

    public int getRepeatCount() {
        return repeatCount;
    }

    public long getDuration() {
        return duration;
    }
}
