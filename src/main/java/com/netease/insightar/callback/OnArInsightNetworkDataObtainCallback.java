/*
 * Receives the answer of an AR SDK data request: the data, or an error code and message.
 */
package com.netease.insightar.callback;

import androidx.annotation.Nullable;

public interface OnArInsightNetworkDataObtainCallback<T> {
    void onNetworkDataSucc(@Nullable T data);

    void onNetworkDataError(int code, String message);
}
