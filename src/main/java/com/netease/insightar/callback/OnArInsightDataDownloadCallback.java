/*
 * Follows the download of an AR package, by its id. Pause, resume and error may be left out by a
 * receiver that does not need them.
 */
package com.netease.insightar.callback;

public interface OnArInsightDataDownloadCallback {
    void onDownloadStart(String id);

    void onDownloadProgress(String id, int progress);

    default void onDownloadPause(String id) {
    }

    default void onDownloadResume(String id) {
    }

    default void onDownloadError(String id, int errorCode, String errorMsg) {
    }

    void onDownloadSucc(String id);
}
