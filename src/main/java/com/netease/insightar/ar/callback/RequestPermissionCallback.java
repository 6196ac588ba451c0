/*
 * Asks the host app for what the renderer needs: a runtime permission, and the GPS and Bluetooth
 * switches.
 */
package com.netease.insightar.ar.callback;

public interface RequestPermissionCallback {
    void requestPermissionAccess(String permission);

    void requestOpenGpsSwitch();

    void requestBluetoothSwitch();
}
