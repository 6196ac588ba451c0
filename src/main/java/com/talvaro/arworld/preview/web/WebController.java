/*
 * Puts a WebView behind the operations the web activity needs. WebListener is how the page clients
 * report progress, title, page start, page finish and errors. getListener may return null, and the
 * clients check for null before each call.
 */
package com.talvaro.arworld.preview.web;

import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public interface WebController {

    interface WebListener {
        void onProgress(int progress);

        void onReceivedTitle(String title);

        void onPageStarted(String url);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String forUrl);
    }

    View getView();

    String getUrl();

    WebView.HitTestResult getHitTestResult();

    WebListener getListener();

    void evaluateJavascript(String webUrl, ValueCallback<String> consumer);

    void setOnLongClickListener(View.OnLongClickListener onLongClickListener);

    boolean canGoBack();

    /**
     * In DefaultWebController, goBack returns true only when a back navigation actually happened.
     */
    boolean goBack();

    void clearCache();

    void stopLoading();

    void loadUrl(String url);

    void clearHistory();

    void destroy();
}
