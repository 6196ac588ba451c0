/*
 * Stand-in for the AR SDK's common utilities (com.talvaro.insight.comlibs, not served): warning and
 * error lines to Logcat.
 */
package com.talvaro.insight.comlibs.utils;

import android.util.Log;

public class InsightLog {
    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
