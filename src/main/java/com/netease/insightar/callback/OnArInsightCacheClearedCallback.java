/*
 * Told when stored AR data has been cleared.
 */
package com.netease.insightar.callback;

public interface OnArInsightCacheClearedCallback {
    void onCacheCleared(boolean cleared);
}
