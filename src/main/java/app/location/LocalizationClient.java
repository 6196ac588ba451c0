/*
 * Bluetooth beacon positioning for the AR session's feature 4, over the location library's
 * LocationUtils: it starts at once for the map with the scene's key, reports each position to the
 * listener, and can be stopped, resumed and released.
 */
package app.location;

import android.content.Context;

import com.galnotia.locationlib.LocationUtils;
import com.galnotia.locationlib.ble.PositionListener2;

public class LocalizationClient {
    private final LocationUtils locationUtils;

    public LocalizationClient(Context context, String appKey, String secretKey, String mapId, PositionListener2 listener) {
        locationUtils = new LocationUtils(context, appKey, listener, mapId);
        locationUtils.start();
    }

    public void stop() {
        locationUtils.stop();
    }

    public void resume() {
        locationUtils.start();
    }

    public void release() {
        locationUtils.release();
    }
}
