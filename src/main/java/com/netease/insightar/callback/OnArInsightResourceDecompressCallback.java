/*
 * Follows the unpacking of a downloaded AR package, by its id; the end carries the folder, or null
 * when unpacking failed.
 */
package com.netease.insightar.callback;

import androidx.annotation.Nullable;

public interface OnArInsightResourceDecompressCallback {
    void onUnzipStart(String id);

    void onUnzipEnd(String id, @Nullable String path);
}
