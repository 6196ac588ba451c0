/*
 * Joins a BleScanner to a LocationHelper: each scan batch goes through a dispatcher to the
 * helper, which sends positions to the listener given here. The stations of the given maps come
 * from the beacon server. start begins scanning and sensing, stop pauses both, release ends them.
 */
package com.galnotia.locationlib;

import android.content.Context;

import app.locate.BleScanner;
import app.locate.OnlineScanDispatcher;
import app.locate.OnlineSecondaryScanDispatcher;

import com.galnotia.locationlib.ble.PositionListener;
import com.galnotia.locationlib.ble.PositionListener2;
import com.galnotia.locationlib.ble.ScanBufferListener;

public class LocationUtils {
    /**
     * How often the collected sightings are handed on as one batch.
     */
    public static final long SCAN_INTERVAL_MS = 1000;
    /**
     * Held by the dispatchers around each positioning call.
     */
    public final Object lock = new Object();
    public LocationHelper helper;
    public BleScanner scanner;
    public ScanBufferListener scanListener;
    public PositionListener listener;
    public PositionListener2 listener2;

    protected LocationUtils() {
    }

    public LocationUtils(Context context, String sceneId, PositionListener2 listener2, String... mapIds) {
        this.listener2 = listener2;
        this.helper = new LocationHelper(true, listener2, context, sceneId, mapIds);
        this.scanner = new BleScanner(context, new OnlineSecondaryScanDispatcher(this));
    }

    public LocationUtils(Context context, String sceneId, final PositionListener listener, String... mapIds) {
        this.listener = listener;
        this.helper = new LocationHelper(true, (position, azimuth, code) -> listener.onPositionChange(
                position.x, position.y, position.floorId, azimuth, code, position.distance), context, sceneId, mapIds);
        this.scanner = new BleScanner(context, new OnlineScanDispatcher(this));
    }

    public void start() {
        helper.init();
        scanner.active = true;
        if (!scanner.scanning) {
            scanner.start(SCAN_INTERVAL_MS);
        }
    }

    public void stop() {
        scanner.active = false;
        scanner.stopScan();
        helper.destory();
    }

    public void release() {
        stop();
        if (scanner.scanning) {
            scanner.release();
        }
    }
}
