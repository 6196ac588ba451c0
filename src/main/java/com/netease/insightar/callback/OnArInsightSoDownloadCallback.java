/*
 * Receives the progress of the download and loading of the AR engine's native libraries.
 */
package com.netease.insightar.callback;

public interface OnArInsightSoDownloadCallback {
    void onLibDownloadComplete();

    void onLibDownloading(int progress);

    void onLibDownloadError(int errorCode, String errorMsg);
}
