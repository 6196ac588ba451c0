/*
 * Told whether an AR entity's package is stored on the device.
 */
package com.netease.insightar.callback;

public interface OnArInsightCheckLocalDataStatusCallback {
    void onDataChecked(boolean stored);
}
