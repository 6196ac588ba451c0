// Build placeholder (build/pending): stands for the AR SDK facade, written with the AR SDK core,
// with the members that the application and the request parameters call before it exists.
package com.netease.insightar;

import android.content.Context;

public class EzArInsight4Unity {
    public static void setHttpApiDomain(String domain) {
    }

    public static void init(Context context, String appKey, String appSecret, boolean debug) {
    }

    public static String getSDKVersionNo() {
        return "";
    }
}
