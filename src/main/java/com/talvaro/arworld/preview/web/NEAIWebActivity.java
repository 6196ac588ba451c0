package com.talvaro.arworld.preview.web;

import android.app.Activity;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvaro.arworld.preview.R;
import com.talvaro.arworld.preview.login.data.model.AccountInfo;
import com.google.gson.JsonObject;

import app.quaberio.ArLauncher;
import app.core.DeviceIdentity;
import app.core.StatusBarHelper;
import app.core.ToastHelper;
import app.imagecache.LoginSessionRepository;
import app.location.LocationHelper2;

import org.json.JSONObject;

public class NEAIWebActivity extends Activity implements WebController.WebListener {

    /**
     * The class's simple name serves as the log tag for bridge calls.
     */
    private final String                 simpleName    = getClass().getSimpleName();
    private       DefaultWebController webController;
    private       ProgressBar          progressBar;
    private       TextView             titleView;
    /**
     * Set by requestLocation and read by sendLocationToJs; once it holds a fix, the location
     * callback stops sending updates.
     */
    private       Location             lastLocation;
    private       String   redirectUrl;
    /**
     * The host of the starting URL is fixed in onCreate; userInfo compares the current page's host
     * against it.
     */
    private       String   trustedHost;
    /**
     * volatile because onPageStarted writes it on the UI thread while userInfo reads it on the
     * bridge thread.
     */
    private volatile String currentPageUrl;

    private void onImageLongPress(String imgUrl) {
    }

    public class JsBridge {

        private final static String OPEN_AR_VIEW = "insightApp://open-ar-view";

        private final static String BACK_TO_SDK = "insightApp://back-to-sdk";

        private final static String OPEN_INSIGHT_APP = "insightApp://open-insight-app";

        private final static String OPEN_URL = "insightApp://open-url";

        private final static String GET_LOCATION = "insightApp://getLocation";

        @JavascriptInterface public void actFromJs(String url) {

            Log.d(simpleName, "JsInterface actFromJs: " + url);

            // finish does not return from this method, so the checks below still run for the same
            // URL.
            if (url.contains(BACK_TO_SDK)) {
                String pid = getQueryParam(url, "pid");
                Log.d(simpleName, "back-to-sdk: " + pid);
                finish();
            }

            if (url.contains(OPEN_INSIGHT_APP)) openInsightApp();

            if (url.contains(OPEN_URL)) {
                // Uri decodes the parameter; it is null when the URL has no url parameter.
                String urlParam = getQueryParam(url, "url");
                loadUrl(urlParam);
            }

            if (url.contains(GET_LOCATION)) {
                requestLocation();
            }

            if (url.contains(OPEN_AR_VIEW)) {

                String pid = getQueryParam(url, "pid");

                openArView(pid);
            }
        }

        private String getQueryParam(String url, String name) {
            Uri uri = Uri.parse(url);
            return uri.getQueryParameter(name);
        }

        private void openArView(String pid) {
            // The pid is handed on as parsed and may be null when the command has no pid
            // parameter.
            ArLauncher.INSTANCE.openScene(pid, null, 5);
        }

        /**
         * Returns a JSON string that is "{}" unless trustedHost and currentPageUrl are both known
         * and the page's host equals trustedHost, ignoring case. When they match, deviceId is
         * always added. token and ucUserId are added only when a user is logged in and has account
         * info. If a put throws, the stack trace is printed and the fields added so far are still
         * returned.
         */
        @JavascriptInterface public String userInfo() {
            JSONObject obj = new JSONObject();
            String pageUrl = currentPageUrl;
            if (trustedHost == null || pageUrl == null || !trustedHost.equalsIgnoreCase(Uri.parse(pageUrl).getHost())) {
                return obj.toString();
            }
            try {
                obj.put("deviceId", DeviceIdentity.INSTANCE.getDeviceId());

                if (LoginSessionRepository.Companion.currentUser() != null) {

                    obj.put("token", LoginSessionRepository.Companion.currentUser().getToken());

                    AccountInfo accountInfo = LoginSessionRepository.Companion.currentUser().getAccountInfo();
                    if (accountInfo != null) {

                        obj.put("ucUserId", accountInfo.getUcUserId());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return obj.toString();
        }

        private void openInsightApp() {
        }
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        StatusBarHelper.INSTANCE.applyStatusBar(this);

        initNavigation();

        WebView webView = findViewById(R.id.wv_web);
        // The bridge is added before the controller is built and before the first load, so the
        // first page can already call it.
        webView.addJavascriptInterface(new JsBridge(), "AndroidFun");
        webController = new DefaultWebController(webView);
        webController.setListener(this);

        progressBar = findViewById(R.id.pb_progress);

        String url = getIntent().getStringExtra("ar_redirect_url");
        // When the extra is missing, trustedHost stays null and userInfo only ever returns "{}".
        trustedHost = url != null ? Uri.parse(url).getHost() : null;

        loadUrl(url);

        initLongClick();
    }

    /**
     * WebView history is used first; the activity handles back itself only when there is no page
     * to go back to.
     */
    @Override public void onBackPressed() {
        boolean r = webController.goBack();
        if (r) {
            return;
        }
        super.onBackPressed();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        webController.destroy();
    }

    private void initNavigation() {
        findViewById(R.id.nav_webview_iv).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });
        titleView = findViewById(R.id.nav_title_tv);
    }

    @Override public void onProgress(int progress) {
        progressBar.setProgress(progress);
    }

    @Override public void onReceivedTitle(String title) {
        setTitle(title);
        titleView.setText(title);
    }

    /**
     * Setting the URL when the page starts means userInfo checks the page that is loading, even
     * before it has finished.
     */
    @Override public void onPageStarted(String url) {
        currentPageUrl = url;
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override public void onPageFinished(String url) {
        progressBar.setVisibility(View.GONE);
    }

    @Override public void onPageError(int errorCode, String description, String forUrl) {
    }

    private void requestLocation() {

        System.out.println("getLocation");
        // A location returned at once is stored first. The callback sends a fix only if nothing
        // was stored, so a single request normally produces one locationCallback call, either from
        // the line after this call or from the callback.
        lastLocation = LocationHelper2.INSTANCE.requestLocation(new LocationHelper2.LocationCallback() {
            @Override public void onLocationReceived(@NonNull Location location) {
                if (lastLocation == null) {
                    lastLocation = location;
                    sendLocationToJs();
                }
            }

            @Override public void onPermissionDenied() {
                ToastHelper.INSTANCE.makeToast(NEAIWebActivity.this, "请授予定位权限!", Toast.LENGTH_SHORT).show();
            }

            @Override public void onLocationUnavailable() {
                ToastHelper.INSTANCE.makeToast(NEAIWebActivity.this, "请打开网络或GPS定位功能!", Toast.LENGTH_SHORT).show();
            }
        });

        sendLocationToJs();
    }

    private void sendLocationToJs() {

        // With no fix yet, nothing is sent here; the callback sends it once a fix arrives.
        if (lastLocation == null) return;

        JsonObject l = new JsonObject();
        l.addProperty("longitude", lastLocation.getLongitude());
        l.addProperty("latitude", lastLocation.getLatitude());

        // For example, longitude 10.5 and latitude 20.25 produce
        // javascript:locationCallback({"longitude":10.5,"latitude":20.25}); the page must define
        // locationCallback.
        loadUrl(String.format("javascript:locationCallback(%s);", l));
    }

    private void syncCookies() {
        // The sync manager instance is created before CookieManager is used. flush writes the
        // cookie store out before each load.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.flush();
    }

    private void initLongClick() {

        webController.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                WebView.HitTestResult result = webController.getHitTestResult();
                // Only image hits are passed on, with the image URL taken from getExtra. Returning
                // false lets the WebView's default long-press handling still run.
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    onImageLongPress(result.getExtra());
                }
                return false;
            }
        });
    }

    /**
     * The load runs on the UI thread because this method is reached from bridge methods on a
     * background thread. Each load, including javascript: URLs, records redirectUrl and syncs
     * cookies before the controller loads.
     */
    public void loadUrl(final String url) {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                redirectUrl = url;
                syncCookies();
                webController.loadUrl(url);
            }
        });
    }

}
