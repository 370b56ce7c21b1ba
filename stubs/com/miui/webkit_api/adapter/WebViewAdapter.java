// Stand-in for the MIUI web view SDK (com.miui.webkit_api, served by no registry), running over
// android.webkit through the adapter classes in com.miui.webkit_api.adapter. Called members only.
// The system engine's web view: an android.webkit.WebView that the WebView facade holds and
// forwards to; clients are handed over through ForwardingWebViewClient and a forwarding chrome
// client, so they see the facade and the SDK's types.
package com.miui.webkit_api.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.miui.webkit_api.DownloadListener;
import com.miui.webkit_api.ValueCallback;
import com.miui.webkit_api.WebChromeClient;
import com.miui.webkit_api.WebSettings;
import com.miui.webkit_api.WebView;
import com.miui.webkit_api.WebViewClient;
import com.miui.webkit_api.provider.WebViewProvider;

import java.util.Map;

public class WebViewAdapter implements WebViewProvider {
    private final WebView webView;
    private final android.webkit.WebView delegate;
    private WebSettings settings;

    WebViewAdapter(WebView webView, Context context) {
        this(webView, new android.webkit.WebView(context));
    }

    WebViewAdapter(WebView webView, Context context, AttributeSet attributeSet) {
        this(webView, new android.webkit.WebView(context, attributeSet));
    }

    WebViewAdapter(WebView webView, Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(webView, new android.webkit.WebView(context, attributeSet, defStyleAttr));
    }

    @SuppressWarnings("deprecation")
    WebViewAdapter(WebView webView, Context context, AttributeSet attributeSet, int defStyleAttr, boolean privateBrowsing) {
        this(webView, new android.webkit.WebView(context, attributeSet, defStyleAttr, privateBrowsing));
    }

    WebViewAdapter(WebView webView, Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        this(webView, new android.webkit.WebView(context, attributeSet, defStyleAttr, defStyleRes));
    }

    private WebViewAdapter(WebView webView, android.webkit.WebView delegate) {
        this.webView = webView;
        this.delegate = delegate;
    }

    @Override
    public View getView() {
        return delegate;
    }

    @Override
    public WebSettings getSettings() {
        if (settings == null) {
            settings = new WebSettingsAdapter(delegate.getSettings());
        }
        return settings;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        delegate.setWebViewClient(client == null ? new android.webkit.WebViewClient() : new ForwardingWebViewClient(webView, client));
    }

    @Override
    public void setWebChromeClient(final WebChromeClient client) {
        // Only progress and title changes reach the client in this stub. Every other chrome
        // callback, such as JavaScript dialogs, the file chooser, console messages and permission
        // requests, gets android.webkit.WebChromeClient's default handling. A web view of the SDK
        // also hands those callbacks to the client.
        delegate.setWebChromeClient(client == null ? null : new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(webView, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                client.onReceivedTitle(webView, title);
            }
        });
    }

    @Override
    public void setDownloadListener(DownloadListener listener) {
        delegate.setDownloadListener(listener == null ? null : listener::onDownloadStart);
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        delegate.addJavascriptInterface(object, name);
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        delegate.evaluateJavascript(script, resultCallback == null ? null : new ValueCallbackWrapper<>(resultCallback));
    }

    @Override
    public void loadUrl(String url) {
        delegate.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        delegate.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void reload() {
        delegate.reload();
    }

    @Override
    public boolean canGoBack() {
        return delegate.canGoBack();
    }

    @Override
    public void goBack() {
        delegate.goBack();
    }

    @Override
    public String getUrl() {
        return delegate.getUrl();
    }

    @Override
    public String getTitle() {
        return delegate.getTitle();
    }

    @Override
    public void onResume() {
        delegate.onResume();
    }

    @Override
    public void onPause() {
        delegate.onPause();
    }

    @Override
    public void destroy() {
        delegate.destroy();
    }

    @Override
    public WebView.HitTestResult getHitTestResult() {
        android.webkit.WebView.HitTestResult result = delegate.getHitTestResult();
        return result == null ? null : new WebView.HitTestResult(result.getType(), result.getExtra());
    }
}
