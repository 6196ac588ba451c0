/*
 * Handles a station query result by status: -1 stores the list in the shared map under the given
 * key, 2001 and 2010 report a fresh position from LocationHelper with codes 2 and 3 and a value of
 * 0, and any other status is ignored.
 */
package app.locate;

import com.galnotia.locationlib.LocationHelper;
import com.galnotia.locationlib.bean.BeaconStation;
import com.galnotia.locationlib.ble.PositionListener2;

import java.util.List;
import java.util.Map;

public final class BeaconQueryResultHandler implements StationCallback {
    public Map params;
    public String key;
    public PositionListener2 listener;

    public BeaconQueryResultHandler(Map p, String k, PositionListener2 l) {
        this.params = p;
        this.key = k;
        this.listener = l;
    }

    @Override
    public final void onResult(List<BeaconStation> list, int status) {
        if (status == -1) {
            params.put(key, list);
        } else if (status == 2001) {
            listener.onPositionChange(LocationHelper.createPosition(), 0F, 2);
        } else if (status == 2010) {
            listener.onPositionChange(LocationHelper.createPosition(), 0F, 3);
        }
    }
}
