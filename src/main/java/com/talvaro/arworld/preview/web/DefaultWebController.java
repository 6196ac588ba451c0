/*
 * Wraps a single WebView behind WebController. The constructor applies fixed settings, then
 * attaches a ChromeClient and a PageClient; both call back into this controller to reach the
 * listener. Most methods hand straight through to the WebView. The listener can be set after
 * construction because the clients look it up on each event.
 */
package com.talvaro.arworld.preview.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class DefaultWebController implements WebController {

    private static final String    LOG_TAG = "NEAIWebView";

    private WebView       webView;
    private ChromeClient  chromeClient;
    private PageClient    pageClient;
    /**
     * The listener may stay null; the clients check for null before every call.
     */
    private WebListener   listener;

    public DefaultWebController(Context context) {
        this(new WebView(context));
    }

    public DefaultWebController(WebView webView) {
        this.webView = webView;
        // Settings are applied before the clients are attached and before any page can load.
        configureSettings();

        chromeClient = new ChromeClient(this);
        this.webView.setWebChromeClient(chromeClient);

        pageClient = new PageClient(this);
        this.webView.setWebViewClient(pageClient);
    }

    public void setListener(WebListener listener) {
        this.listener = listener;
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public WebListener getListener() {
        return listener;
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public WebView.HitTestResult getHitTestResult() {
        return webView.getHitTestResult();
    }

    @Override
    @TargetApi(19)
    public void evaluateJavascript(String webUrl, ValueCallback<String> consumer) {
        webView.evaluateJavascript(webUrl, consumer);
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        webView.setOnLongClickListener(onLongClickListener);
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    /**
     * Returns whether a back navigation happened. onBackPressed in the activity uses this to
     * decide whether to fall through to closing the activity.
     */
    @Override
    public boolean goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void clearCache() {
        // Passing true also deletes the disk cache files, not only the in-memory cache.
        webView.clearCache(true);
    }

    @Override
    public void stopLoading() {
        webView.stopLoading();
    }

    @Override
    public void loadUrl(String webUrl) {
        webView.loadUrl(webUrl);
    }

    @Override
    public void clearHistory() {
        webView.clearHistory();
    }

    /**
     * The open dialog is dismissed before the WebView is destroyed. The controller must not be
     * used after this.
     */
    @Override
    public void destroy() {
        chromeClient.dismissDialog();
        if (webView != null) webView.destroy();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    private void configureSettings() {
        // A scale of 0 leaves the initial zoom to the WebView's default behaviour.
        webView.setInitialScale(0);
        webView.setVerticalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 允许js

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // disable secure values
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);

        // File access is turned off, and so is access from file URLs, so pages cannot read local
        // files through file: URLs.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webSettings.setAllowFileAccess(false);

        // One private app directory named "database" is used as the path for the database,
        // geolocation and app cache settings below.
        String databasePath = webView.getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();

        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(databasePath);
        webSettings.setDomStorageEnabled(true); // 允许storage
        webSettings.setGeolocationEnabled(true); // 允许定位
        webSettings.setGeolocationDatabasePath(databasePath);
        // The cap is 5 × 1024 × 1024 = 5,242,880 bytes.
        webSettings.setAppCacheMaxSize(5 * 1024 * 1024); // 缓存内存

        webSettings.setAppCachePath(databasePath);// 设置缓存路径
        webSettings.setAppCacheEnabled(true); // 允许缓存
    }
}
