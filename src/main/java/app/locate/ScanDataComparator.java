/*
 * Orders sightings strongest signal first, so that the map search and the capped station
 * matching of the positioning see the nearest beacons first.
 */
package app.locate;

import com.galnotia.locationlib.LocationHelper;
import com.galnotia.locationlib.bean.ScanData;

import java.util.Comparator;

public final class ScanDataComparator implements Comparator<ScanData> {
    public ScanDataComparator(LocationHelper helper) {
    }

    @Override
    public int compare(ScanData a, ScanData b) {
        return Integer.compare(b.rssi, a.rssi);
    }
}
