/*
 * Stand-in for the switch that the JS bridge plug-in turns on and off (not served by any
 * registry): it keeps the flag.
 */
package toggle;

public final class ToggleSettings {
    private static volatile boolean enabled;

    public static void setEnabled(Boolean value) {
        enabled = Boolean.TRUE.equals(value);
    }
}
