/*
 * Requests the beacon list for a map: it posts key and mapId to one of two endpoints chosen by
 * testMode, and a StationFetcher built from the callback handles the response.
 */
package app.locate;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

public final class BeaconFetcher {
    public static boolean testMode = false;
    /**
     * Created when the class loads, so it binds to the looper of the thread that first uses this
     * class.
     */
    public static Handler handler = new Handler();

    public static Handler getHandler() {
        return handler;
    }

    public static void fetchBeacons(Context context, String key, String mapId, StationCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("key", key);
        params.put("mapId", mapId);
        String url = System.getProperty("arworld.beacon.url", "https://locate.example/index.php")
            + (testMode ? "?r=beacon/getbeaconbyexp" : "?r=beacon/getbeacon");
        HttpClient.post(context, url, new StationFetcher(callback, mapId, context, key), params);
    }
}
