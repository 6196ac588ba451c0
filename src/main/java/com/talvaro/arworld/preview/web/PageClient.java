/*
 * Relays page start, finish and error events from the WebView to the controller's listener, and
 * uses loading to track whether a page load is under way. Errors that arrive while no load is
 * under way are dropped. An unsupported-scheme error goes back in history when it can, instead of
 * being reported. SSL errors proceed only when the app is debuggable; otherwise the default
 * handling applies.
 */
package com.talvaro.arworld.preview.web;

import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PageClient extends WebViewClient {

    private  boolean       loading       = false;
    WebController webController;

    public PageClient(WebController controller) {
        this.webController = controller;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        loading = false;
        if (webController.getListener() != null) webController.getListener().onPageFinished(url);
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        loading = true;
        if (webController.getListener() != null) webController.getListener().onPageStarted(url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String forUrl) {
        // onPageFinished clears loading, so errors reported after a page has finished never reach
        // the listener.
        if (!loading) {
            return;
        }

        // When history allows, going back returns to the previous page, and onPageError is not
        // sent for this error.
        if (errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME && view.canGoBack()) {
            view.goBack();
            return;
        }

        if (webController.getListener() != null) webController.getListener().onPageError(errorCode, description, forUrl);

        super.onReceivedError(view, errorCode, description, forUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        ApplicationInfo appInfo = view.getContext().getApplicationContext().getApplicationInfo();

        // FLAG_DEBUGGABLE is set only when the app is built as debuggable.
        if ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            handler.proceed();
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }

}
