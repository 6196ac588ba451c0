/*
 * The SDK's own recording events, told to the AR view before the app's record callbacks.
 */
package com.netease.insightar.ar.callback;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

public interface OnInsightArRecordInnerCallback {
    void onInnerRecordStart();

    void onInnerRecordFinish(String recordedVideoPath, @Nullable Bitmap bitmap);

    void onInnerRecordError(String errorMsg);
}
