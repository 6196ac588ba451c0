/*
 * Builds the JSON texts that the collector stores: the head of an upload batch (upload number,
 * times, app, channel, session and device) and one event.
 */
package core;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Both builders are static and return the JSON as one compact string. On Android's org.json,
 * putting a null String drops its key, so a null channel or sessionId leaves no "channel" or
 * "sessionId" key at all.
 */
public final class JsonBuilder {

    /**
     * The caller's batch numbers and ids are combined with values read here: the context's package
     * name, "Android " plus Build.VERSION.RELEASE as os, Build.MODEL, and SdkInfo's version. A
     * null context throws NullPointerException, which the catch below does not wrap.
     */
    public static String buildHeadJson(long uploadNumber, long persistedTimestamp, long uploadTimestamp, String appId,
                                       String channel, String sessionId, Context context, String deviceId) {
        try {
            return new JSONObject()
                    .put("uploadNumber", uploadNumber)
                    .put("persistedTime", persistedTimestamp)
                    .put("uploadTime", uploadTimestamp)
                    .put("appId", appId)
                    .put("channel", channel)
                    .put("sessionId", sessionId)
                    .put("packageName", context.getPackageName())
                    .put("deviceId", deviceId)
                    .put("os", "Android " + Build.VERSION.RELEASE)
                    .put("model", Build.MODEL)
                    .put("sdkVersion", SdkInfo.getSdkVersion())
                    .toString();
        } catch (JSONException e) {
            // JSONException is checked, so it is rethrown unchecked and callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Android's JSONObject.put rejects NaN and infinite doubles with JSONException, so a latitude
     * or longitude of NaN ends in IllegalStateException. A null feature map becomes {}, so
     * "feature" is present in every event.
     */
    public static String buildEventJson(String tag, long eventTime, int addType, String pageName, double latitude,
                                        double longitude, String eventValue, String eventStatus,
                                        Map<String, String> feature, String sessionId) {
        try {
            return new JSONObject()
                    .put("tag", tag)
                    .put("time", eventTime)
                    .put("addType", addType)
                    .put("page", pageName)
                    .put("latitude", latitude)
                    .put("longitude", longitude)
                    .put("value", eventValue)
                    .put("status", eventStatus)
                    .put("feature", feature == null ? new JSONObject() : new JSONObject(feature))
                    .put("sessionId", sessionId)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
