/*
 * Follows the Bluetooth adapter and the location providers for a BleScanner: Bluetooth turning
 * off stops the scan, turning on starts it again while the scanner is active, and a provider
 * change refreshes gpsEnabled.
 */
package app.locate;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

public final class StateReceiver extends BroadcastReceiver {
    public final BleScanner scanner;

    public StateReceiver(BleScanner scanner, byte unused) {
        this.scanner = scanner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_OFF || state == BluetoothAdapter.STATE_TURNING_OFF) {
                scanner.stopScan();
            } else if (state == BluetoothAdapter.STATE_ON && scanner.active) {
                scanner.startScan();
            }
        } else if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) {
            scanner.gpsEnabled = scanner.isGpsProviderEnabled();
        }
    }
}
