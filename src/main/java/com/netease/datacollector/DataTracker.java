/*
 * Shared pieces of the event collector: the started background thread that the uploader runs on,
 * and the two-value payload that its messages carry.
 */
package com.netease.datacollector;

import android.os.HandlerThread;

public final class DataTracker {

    public static HandlerThread makeHandlerThread(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return thread;
    }

    /**
     * For an upload, first is the body and second the URL; for a location event, latitude and
     * longitude.
     */
    public static final class UploadPayload {
        public final Object first;
        public final Object second;

        public UploadPayload(Object first, Object second) {
            this.first = first;
            this.second = second;
        }
    }
}
