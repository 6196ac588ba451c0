/*
 * Stand-in for the AR SDK's event reporter (an analytics service, not rebuilt; the code names it
 * app.analytics.Analytics and analytics.Analytics): each event is written to Logcat as one line
 * of content id, snapshot id, event, category or label and parameters; nothing is sent.
 */
package app.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class Analytics {
    private static final String TAG = "Analytics";

    public static void init(Context context, String appKey, boolean live) {
        Log.d(TAG, "init " + appKey + " live " + live);
    }

    public static void setTestMode(boolean testMode) {
        Log.d(TAG, "test mode " + testMode);
    }

    public static void setCloudLog(boolean cloudLog) {
        Log.d(TAG, "cloud log " + cloudLog);
    }

    public static void report(String cid, String event, String label) {
        track(cid, null, event, null, label, null);
    }

    public static void report(String cid, String sid, String event, String label) {
        track(cid, sid, event, null, label, null);
    }

    public static void reportEvent(String cid, String sid, String event, String label) {
        track(cid, sid, event, null, label, null);
    }

    public static void reportEvent(String cid, String sid, String event, String category, String label, Map params) {
        track(cid, sid, event, category, label, params);
    }

    public static void trackEvent(String cid, String event, String label) {
        track(cid, null, event, null, label, null);
    }

    public static void track(String cid, String sid, String event, String category, String label, Map params) {
        Log.d(TAG, event + " cid " + cid + " sid " + sid + " " + category + " " + label + " " + params);
    }

    public static void flush() {
    }
}
