// Stand-in for the MIUI web view SDK (com.miui.webkit_api, served by no registry), running over
// android.webkit through the adapter classes in com.miui.webkit_api.adapter. Called members only.
package com.miui.webkit_api.provider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;

import com.miui.webkit_api.CookieManager;
import com.miui.webkit_api.CookieSyncManager;
import com.miui.webkit_api.GeolocationPermissions;
import com.miui.webkit_api.MimeTypeMap;
import com.miui.webkit_api.ServiceWorkerController;
import com.miui.webkit_api.WebIconDatabase;
import com.miui.webkit_api.WebStorage;
import com.miui.webkit_api.WebView;
import com.miui.webkit_api.WebViewDatabase;

import java.io.InputStream;
import java.util.Map;

public interface WebViewFactoryProvider {
    WebViewProvider createWebView(WebView webView, Context context);

    WebViewProvider createWebView(WebView webView, Context context, AttributeSet attributeSet);

    WebViewProvider createWebView(WebView webView, Context context, AttributeSet attributeSet, int defStyleAttr);

    WebViewProvider createWebView(WebView webView, Context context, AttributeSet attributeSet, int defStyleAttr, boolean privateBrowsing);

    WebViewProvider createWebView(WebView webView, Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes);

    WebViewTransportProvider createWebViewTransport(Object transport);

    void clearClientCertPreferences(Runnable runnable);

    String findAddress(String address);

    void enableSlowWholeDocumentDraw();

    void setWebContentsDebuggingEnabled(boolean enabled);

    void setDataDirectorySuffix(String suffix);

    void disableWebView();

    CookieManager getCookieManager();

    boolean allowFileSchemeCookies();

    void setAcceptFileSchemeCookies(boolean accept);

    CookieSyncManager getCookieSyncManager();

    CookieSyncManager createCookieSyncManager(Context context);

    DateSorterProvider createDateSorter(Context context);

    GeolocationPermissions getGeolocationPermissions();

    String getFileExtensionFromUrl(String url);

    MimeTypeMap getMimeTypeMap();

    ServiceWorkerController getServiceWorkerController();

    String guessUrl(String url);

    String composeSearchUrl(String inQuery, String template, String queryPlaceHolder);

    byte[] decode(byte[] url);

    boolean isAssetUrl(String url);

    boolean isCookielessProxyUrl(String url);

    boolean isFileUrl(String url);

    boolean isAboutUrl(String url);

    boolean isDataUrl(String url);

    boolean isJavaScriptUrl(String url);

    boolean isHttpUrl(String url);

    boolean isHttpsUrl(String url);

    boolean isNetworkUrl(String url);

    boolean isContentUrl(String url);

    boolean isValidUrl(String url);

    String stripAnchor(String url);

    String guessFileName(String url, String contentDisposition, String mimeType);

    Uri[] parseFileChooserResult(int resultCode, Intent data);

    WebIconDatabase getWebIconDatabase();

    ResponseProvider createWebResourceResponse(String mimeType, String encoding, InputStream inputStream);

    ResponseProvider createWebResourceResponse(String mimeType, String encoding, int statusCode, String reasonPhrase, Map<String, String> responseHeaders, InputStream inputStream);

    String getDefaultUserAgent(Context context);

    WebStorage getWebStorage();

    WebViewDatabase getWebViewDatabase(Context context);

    WebView.MiWebViewMode getMiWebViewMode();

    boolean isSystemWebView();

    boolean isMiuiWebView();
}
