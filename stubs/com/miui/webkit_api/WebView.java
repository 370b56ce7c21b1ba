// Stand-in for the MIUI web view SDK (com.miui.webkit_api, served by no registry), running over
// android.webkit through the adapter classes in com.miui.webkit_api.adapter. Called members only.
// The public web view: a frame around the engine's view, every call forwarded to the engine's
// WebViewProvider (the system web view through adapter.WebViewAdapter).
package com.miui.webkit_api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miui.webkit_api.provider.WebViewProvider;

import java.util.Map;

public class WebView extends FrameLayout {
    public enum MiWebViewMode {
        None, Partial, Full
    }

    public static class HitTestResult {
        public static final int UNKNOWN_TYPE = 0;
        public static final int ANCHOR_TYPE = 1;
        public static final int PHONE_TYPE = 2;
        public static final int GEO_TYPE = 3;
        public static final int EMAIL_TYPE = 4;
        public static final int IMAGE_TYPE = 5;
        public static final int IMAGE_ANCHOR_TYPE = 6;
        public static final int SRC_ANCHOR_TYPE = 7;
        public static final int SRC_IMAGE_ANCHOR_TYPE = 8;
        public static final int EDIT_TEXT_TYPE = 9;

        private final int type;
        private final String extra;

        public HitTestResult(int type, String extra) {
            this.type = type;
            this.extra = extra;
        }

        public int getType() {
            return type;
        }

        public String getExtra() {
            return extra;
        }
    }

    private final WebViewProvider provider;

    public WebView(Context context) {
        super(context);
        provider = WebViewFactoryRoot.getFactoryProvider().createWebView(this, context);
        attachProviderView();
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        provider = WebViewFactoryRoot.getFactoryProvider().createWebView(this, context, attrs);
        attachProviderView();
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        provider = WebViewFactoryRoot.getFactoryProvider().createWebView(this, context, attrs, defStyleAttr);
        attachProviderView();
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        provider = WebViewFactoryRoot.getFactoryProvider().createWebView(this, context, attrs, defStyleAttr, defStyleRes);
        attachProviderView();
    }

    private void attachProviderView() {
        addView(provider.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The engine's own view (an android.webkit.WebView for the system engine). */
    public android.view.View getView() {
        return provider.getView();
    }

    /** MIUI-engine extras; the system engine has none. */
    public MiuiDelegate getMiuiDelegate() {
        return null;
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        WebViewFactoryRoot.getFactoryProvider().setWebContentsDebuggingEnabled(enabled);
    }

    public WebSettings getSettings() {
        return provider.getSettings();
    }

    public void setWebViewClient(WebViewClient client) {
        provider.setWebViewClient(client);
    }

    public void setWebChromeClient(WebChromeClient client) {
        provider.setWebChromeClient(client);
    }

    public void setDownloadListener(DownloadListener listener) {
        provider.setDownloadListener(listener);
    }

    public void addJavascriptInterface(Object object, String name) {
        provider.addJavascriptInterface(object, name);
    }

    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        provider.evaluateJavascript(script, resultCallback);
    }

    public void loadUrl(String url) {
        provider.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        provider.loadUrl(url, additionalHttpHeaders);
    }

    public void reload() {
        provider.reload();
    }

    public boolean canGoBack() {
        return provider.canGoBack();
    }

    public void goBack() {
        provider.goBack();
    }

    public String getUrl() {
        return provider.getUrl();
    }

    public String getTitle() {
        return provider.getTitle();
    }

    public void onResume() {
        provider.onResume();
    }

    public void onPause() {
        provider.onPause();
    }

    public void destroy() {
        provider.destroy();
    }

    public HitTestResult getHitTestResult() {
        return provider.getHitTestResult();
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        provider.getView().setBackgroundColor(color);
    }

    /** Long presses land on the engine's view; the listener is told about this web view. */
    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        provider.getView().setOnLongClickListener(l == null ? null : v -> l.onLongClick(this));
    }
}
