/*
 * How far the download of one file has come: bytes received, bytes in all (-1 while unknown) and
 * the percentage.
 */
package com.netease.ai.aifiledownloaderutils;

public final class ProgressInfo {
    private float percent;
    private long transferredSize;
    private long totalSize = -1;

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public long getTransferredSize() {
        return transferredSize;
    }

    public void setTransferredSize(long transferredSize) {
        this.transferredSize = transferredSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
