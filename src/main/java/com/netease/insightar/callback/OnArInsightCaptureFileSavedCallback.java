/*
 * Receives the result of a photo capture: the saved file's path or an error text.
 */
package com.netease.insightar.callback;

public interface OnArInsightCaptureFileSavedCallback {
    void onCaptureFinish(String savePath);

    void onCaptureError(String msg);
}
