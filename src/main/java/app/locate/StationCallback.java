/*
 * Receives a parsed station list, or null, together with a result code.
 */
package app.locate;

import com.galnotia.locationlib.bean.BeaconStation;

import java.util.List;

public interface StationCallback {
    void onResult(List<BeaconStation> list, int i);
}
