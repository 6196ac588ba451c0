/*
 * Receives the screen recording events of the AR view: the start, the finished video with its
 * thumbnail, and errors.
 */
package com.netease.insightar.callback;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

public interface OnArInsightRecordCallback {
    void onRecordStart();

    void onRecordFinish(String savePath, @Nullable Bitmap thumbnail);

    void onRecordError(String errorMsg);
}
