/*
 * The AR SDK's boolean debug preferences, by their key; KEY_DEBUG_ALL_STATE turns on sending all
 * of them to the renderer.
 */
package prefs;

public enum PrefKey {
    KEY_DEBUG_ALL_STATE("key_debug_all_state");

    private final String key;

    PrefKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
