/*
 * Receives each batch of beacon sightings that BleScanner collected during one scan interval.
 */
package app.locate;

import com.galnotia.locationlib.bean.ScanData;

import java.util.List;

public interface ScanListener {
    void onScan(List<ScanData> scans);
}
