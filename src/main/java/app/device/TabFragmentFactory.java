/*
 * Angle helper of the compass: normalize wraps a value into [0, range), so -10 with 360 gives 350.
 */
package app.device;

public class TabFragmentFactory {
    public static double normalize(float value, int range) {
        return ((value % range) + range) % range;
    }
}
