/*
 * Passes the given flag to ToggleSettings.setEnabled, then reports success on the call.
 */
package app.jsbridge;

import bridge.PluginCall;
import bridge.PluginMethod;

import toggle.ToggleSettings;

public class BooleanBridge {
    @PluginMethod
    public static void setEnabled(Boolean enabled, PluginCall call) {
        ToggleSettings.setEnabled(enabled);
        call.success();
    }
}
