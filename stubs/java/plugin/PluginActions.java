/*
 * Stand-in for the actions behind the JS bridge plug-in (not served by any registry): execute
 * keeps the items given under a name and qualifier, clearByKey drops those of one name and
 * clearAll drops everything.
 */
package plugin;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PluginActions {
    private static final Map<String, List<String>> ITEMS = new ConcurrentHashMap<String, List<String>>();

    public static void execute(String name, String qualifier, String[] items) {
        ITEMS.put(qualifier == null ? name : name + "/" + qualifier, Arrays.asList(items));
    }

    public static void clearByKey(String key) {
        for (String stored : ITEMS.keySet()) {
            if (stored.equals(key) || stored.startsWith(key + "/")) {
                ITEMS.remove(stored);
            }
        }
    }

    public static void clearAll() {
        ITEMS.clear();
    }
}
