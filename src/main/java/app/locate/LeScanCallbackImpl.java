/*
 * The pre-Lollipop scan callback: parses each advertisement like ScanResultCallback, keeps known
 * beacon UUIDs and merges them into the scanner's map by device address.
 */
package app.locate;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.galnotia.locationlib.bean.ScanData;

public final class LeScanCallbackImpl implements BluetoothAdapter.LeScanCallback {
    public final BleScanner owner;

    public LeScanCallbackImpl(BleScanner bleScanner) {
        this.owner = bleScanner;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        ScanData scanData = BleScanner.parseScanRecord(scanRecord, device, rssi);
        if (scanData != null && BleScanner.isKnownUuid(owner, scanData)) {
            BleScanner.recordScan(owner, scanData);
        }
    }
}
