/*
 * Receives scan results for a BleScanner and parses each advertisement into ScanData. It keeps
 * only beacons whose UUID is in DefaultProportions.UUIDS and merges them into the scanner's map by
 * device address.
 */
package app.locate;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import com.galnotia.locationlib.bean.ScanData;

public final class ScanResultCallback extends ScanCallback {
    public BleScanner owner;

    public ScanResultCallback(BleScanner bleScanner) {
        this.owner = bleScanner;
    }

    @Override
    public final void onScanResult(int i, ScanResult scanResult) {
        super.onScanResult(i, scanResult);
        // Results without a scan record are dropped; parseScanRecord also returns null for records
        // that are not beacons and for a non-negative RSSI.
        if (scanResult != null && scanResult.getScanRecord() != null) {
            ScanData parseScanRecord = BleScanner.parseScanRecord(scanResult.getScanRecord().getBytes(), scanResult.getDevice(), scanResult.getRssi());
            if (parseScanRecord != null && BleScanner.isKnownUuid(this.owner, parseScanRecord)) {
                BleScanner.recordScan(this.owner, parseScanRecord);
            }
        }
    }
}
