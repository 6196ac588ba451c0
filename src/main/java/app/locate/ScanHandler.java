/*
 * Runs on BleScanner's "BLE" thread. Every scanIntervalMs (message 9) it hands the sightings
 * collected since the last tick to the scanner's listener, clears them, starts a scan if none
 * runs, and schedules the next tick. While the scanner is not active a tick only reschedules.
 */
package app.locate;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galnotia.locationlib.bean.ScanData;

import java.util.ArrayList;
import java.util.List;

public final class ScanHandler extends Handler {
    public static final int MSG_TICK = 9;
    public final BleScanner scanner;

    public ScanHandler(BleScanner scanner, Looper looper) {
        super(looper);
        this.scanner = scanner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_TICK) {
            return;
        }
        if (scanner.active) {
            List<ScanData> batch = new ArrayList<ScanData>(scanner.scanDataMap.values());
            scanner.scanDataMap.clear();
            if (scanner.listener != null) {
                scanner.listener.onScan(batch);
            }
            if (!scanner.scanInProgress) {
                scanner.startScan();
            }
        }
        sendMessageDelayed(obtainMessage(MSG_TICK), scanner.scanIntervalMs);
    }
}
