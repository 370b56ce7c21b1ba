/*
 * Base class for WebView callbacks that subclasses override selectively. The interception methods
 * return null, meaning no substitute response, and shouldOverrideUrl returns false, meaning the
 * WebView loads the URL itself; the notification methods are empty hooks.
 */
package com.mivetia.android.webview;

import com.miui.webkit_api.WebResourceRequest;
import com.miui.webkit_api.WebResourceResponse;
import com.miui.webkit_api.WebView;

/**
 * WebView callbacks whose default implementations do nothing
 */
public class WebViewClientAdapter {

    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        return null;
    }

    public WebResourceResponse interceptUrl(WebView view, String url) {
        return null;
    }

    public void onLoadStarted() {
    }

    public void onProgressChanged(int progress) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public void onPageFinished(String url) {
    }

    public void onPageStarted(WebView view, String url) {
    }

    public void onUrlChanged(String url) {
    }

    public void onLoadResource(String url) {
    }

    public boolean shouldOverrideUrl(String url) {
        // False leaves URL handling to the WebView.
        return false;
    }
}
