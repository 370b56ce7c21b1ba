// Stand-in for the MIUI web view SDK (com.miui.webkit_api, served by no registry), running over
// android.webkit through the adapter classes in com.miui.webkit_api.adapter. Called members only.
// One engine's web view behind the public WebView facade.
package com.miui.webkit_api.provider;

import android.view.View;

import com.miui.webkit_api.DownloadListener;
import com.miui.webkit_api.ValueCallback;
import com.miui.webkit_api.WebChromeClient;
import com.miui.webkit_api.WebSettings;
import com.miui.webkit_api.WebView;
import com.miui.webkit_api.WebViewClient;

import java.util.Map;

public interface WebViewProvider {
    View getView();

    WebSettings getSettings();

    void setWebViewClient(WebViewClient client);

    void setWebChromeClient(WebChromeClient client);

    void setDownloadListener(DownloadListener listener);

    void addJavascriptInterface(Object object, String name);

    void evaluateJavascript(String script, ValueCallback<String> resultCallback);

    void loadUrl(String url);

    void loadUrl(String url, Map<String, String> additionalHttpHeaders);

    void reload();

    boolean canGoBack();

    void goBack();

    String getUrl();

    String getTitle();

    void onResume();

    void onPause();

    void destroy();

    WebView.HitTestResult getHitTestResult();
}
