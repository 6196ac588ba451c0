/*
 * Receives an AR entity's data, then the download and unpacking of its package.
 */
package com.netease.insightar.callback;

public interface OnArInsightDataCallback<T> extends OnArInsightNetworkDataObtainCallback<T>,
        OnArInsightDataDownloadCallback, OnArInsightResourceDecompressCallback {
}
