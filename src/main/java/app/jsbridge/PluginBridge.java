/*
 * Exposes static plugin methods that forward their arguments to PluginActions and then report the
 * outcome on the given PluginCall.
 */
package app.jsbridge;

import bridge.PluginCall;
import bridge.PluginMethod;

import org.json.JSONArray;
import org.json.JSONException;

import plugin.PluginActions;
import plugin.PluginError;

public class PluginBridge {
    @PluginMethod
    public static void clearAll(PluginCall call) {
        PluginActions.clearAll();
        call.success();
    }

    @PluginMethod
    public static void clearByKey(String key, PluginCall call) {
        PluginActions.clearByKey(key);
        call.success();
    }

    /**
     * Copies the JSON array into a String array before forwarding, so ["a","b"] becomes {"a","b"}.
     * A JSONException reports JSON_ERROR and returns early, so success is never reported after an
     * error.
     */
    @PluginMethod
    public static void execute(String name, String qualifier, JSONArray values, PluginCall call) {
        try {
            // An empty array is not forwarded but still reported as success.
            if (values.length() > 0) {
                String[] items = new String[values.length()];
                for (int i = 0; i < values.length(); i++) {
                    items[i] = values.getString(i);
                }
                PluginActions.execute(name, qualifier, items);
            }
        } catch (JSONException e) {
            call.error(PluginError.JSON_ERROR);
            return;
        }
        call.success();
    }

    /**
     * Behaves exactly like execute called with a null qualifier.
     */
    @PluginMethod
    public static void executeSingle(String name, JSONArray values, PluginCall call) {
        execute(name, null, values, call);
    }
}
