/*
 * LocationUtils with the stations read from the app's assets ("<mapId>.txt") or from given
 * encrypted map text instead of the beacon server.
 */
package com.galnotia.locationlib;

import android.content.Context;

import app.locate.BleScanner;
import app.locate.OfflineScanDispatcher;
import app.locate.OfflineScanDispatcher2;
import app.locate.OfflineSecondaryScanDispatcher2;
import app.locate.PositionForwarder;

import com.galnotia.locationlib.ble.PositionListener;
import com.galnotia.locationlib.ble.PositionListener2;

/**
 * Uses the protected no-argument LocationUtils constructor, so each constructor here sets its own
 * listener field, helper and scanner; start, stop and release come unchanged from LocationUtils.
 */
public class OfflineLocationUtils extends LocationUtils {

    public OfflineLocationUtils(Context context, String sceneId, PositionListener listener, String... mapIds) {
        this.listener = listener;
        // The false first argument makes the helper read stations offline, where LocationUtils
        // passes true; instead of the unpacking lambda used there, the helper gets a
        // PositionForwarder built on this object, whose listener field is set just above.
        this.helper = new LocationHelper(false, new PositionForwarder(this), context, sceneId, mapIds);
        this.scanner = new BleScanner(context, new OfflineScanDispatcher2(this));
    }

    public OfflineLocationUtils(Context context, String sceneId, PositionListener2 listener2, String... mapIds) {
        this.listener2 = listener2;
        this.helper = new LocationHelper(false, listener2, context, sceneId, mapIds);
        this.scanner = new BleScanner(context, new OfflineSecondaryScanDispatcher2(this));
    }

    public OfflineLocationUtils(Context context, String sceneId, String mapId, String mapData, PositionListener2 listener2) {
        this.listener2 = listener2;
        // With a single map's encrypted text in mapData, the helper takes its stations from that
        // text rather than from the assets.
        this.helper = new LocationHelper(listener2, sceneId, mapId, mapData, context);
        this.scanner = new BleScanner(context, new OfflineScanDispatcher(this));
    }
}
