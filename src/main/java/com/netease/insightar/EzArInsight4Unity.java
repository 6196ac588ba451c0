/*
 * The AR SDK's entry for the app. setHttpApiDomain points the SDK's requests at a server (before
 * init); init loads the settings and sets up the session (UnityArBridge) once, with the app's key
 * and secret, loading the engine's libraries from the app (active false) or from the server
 * (active true). A landmark's data is fetched and downloaded by content id; a content the app
 * already holds (its JSON, as the app's API gives it) is handed over before it is shown, with the
 * cloud relocalization address to use for it.
 */
package com.netease.insightar;

import android.content.Context;

import com.netease.insightar.callback.OnArInsightDataCallback;
import com.netease.insightar.entity.EzArLandmark;
import com.talvaro.insight.comlibs.utils.ezgson.EzJson;

import api.model.RouteResult;
import app.norrevel.ui.ArSettings;
import app.norrevel.ui.UnityArBridge;

public class EzArInsight4Unity {
    public static final String SDK_VERSION = "1.9.1";

    private EzArInsight4Unity() {
    }

    public static void setHttpApiDomain(String domain) {
        ArSettings.getInstance().setServerUrl(domain);
    }

    public static synchronized void init(Context context, String appKey, String appSecret, boolean active) {
        UnityArBridge bridge = UnityArBridge.getInstance();
        if (bridge.isInitialized()) {
            return;
        }
        ArSettings.getInstance().init(context.getApplicationContext());
        bridge.initialize(context, appKey, appSecret, active);
    }

    public static String getSDKVersionNo() {
        return SDK_VERSION;
    }

    public static void loadLandmarkDataByCid(String cid, OnArInsightDataCallback<EzArLandmark> callback) {
        UnityArBridge.getInstance().downloadLandmark(cid, callback);
    }

    public static void setCloudLocAddress(String url) {
        ArSettings.getInstance().setSecondaryKey(url);
    }

    /**
     * Keeps the content for the session by its id, the way a landmark fetched by the SDK is kept,
     * with its navigation flags and its address as the scene's name. JSON that is no content is
     * ignored.
     */
    public static void setArContentResponse(String contentJson) {
        RouteResult.Route content = EzJson.deserialization(contentJson, RouteResult.Route.class);
        if (content == null) {
            return;
        }
        UnityArBridge.getInstance().putMapEntry(content.getCid(), content);
        ArSettings.getInstance().setEngineConfig(content.getNavConfig());
        ArSettings.getInstance().setLastSceneId(content.getAddress());
    }
}
