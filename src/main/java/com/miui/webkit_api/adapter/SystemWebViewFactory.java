/*
 * Supplies the library's WebViewFactoryProvider entirely from the stock Android WebView stack. The
 * createWebView methods build a new adapter for each view, the singleton getters fetch the
 * platform instance and wrap it, and the URL, MIME, cookie and user-agent helpers forward straight
 * to platform statics. Methods that need a newer API than the running device check
 * Build.VERSION.SDK_INT, log through LogUtil, and then do nothing or return null. All but the last
 * three methods wrap their work in AppMethodBeat.i and AppMethodBeat.o with one id per method, and
 * every early return calls o first so the pair stays balanced.
 */
package com.miui.webkit_api.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import com.miui.webkit_api.CookieManager;
import com.miui.webkit_api.CookieSyncManager;
import com.miui.webkit_api.GeolocationPermissions;
import com.miui.webkit_api.ServiceWorkerController;
import com.miui.webkit_api.WebIconDatabase;
import com.miui.webkit_api.WebStorage;
import com.miui.webkit_api.WebView;
import com.miui.webkit_api.WebViewDatabase;
import com.miui.webkit_api.provider.DateSorterProvider;
import com.miui.webkit_api.provider.ResponseProvider;
import com.miui.webkit_api.provider.WebViewFactoryProvider;
import com.miui.webkit_api.provider.WebViewProvider;
import com.miui.webkit_api.provider.WebViewTransportProvider;
import com.miui.webkit_api.util.LogUtil;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.InputStream;
import java.util.Map;

public class SystemWebViewFactory implements WebViewFactoryProvider {
    /**
     * Log tag passed to each LogUtil.d call in this class, all of which come from the
     * version-gated fallbacks.
     */
    private static final String TAG = "SystemWebViewFactory";


    /**
     * Each createWebView overload passes the caller's WebView and arguments to a matching
     * WebViewAdapter constructor and returns that new adapter; nothing is cached, so each call
     * yields a distinct provider.
     */
    @Override
    public WebViewProvider createWebView(WebView webView, Context context) {
        AppMethodBeat.i(13264);
        WebViewAdapter webViewAdapter = new WebViewAdapter(webView, context);
        AppMethodBeat.o(13264);
        return webViewAdapter;
    }

    @Override
    public WebViewProvider createWebView(WebView webView, Context context, AttributeSet attributeSet) {
        AppMethodBeat.i(13265);
        WebViewAdapter webViewAdapter = new WebViewAdapter(webView, context, attributeSet);
        AppMethodBeat.o(13265);
        return webViewAdapter;
    }

    @Override
    public WebViewProvider createWebView(WebView webView, Context context, AttributeSet attributeSet, int defStyleAttr) {
        AppMethodBeat.i(13266);
        WebViewAdapter webViewAdapter = new WebViewAdapter(webView, context, attributeSet, defStyleAttr);
        AppMethodBeat.o(13266);
        return webViewAdapter;
    }

    /**
     * privateBrowsing goes unchanged to the WebViewAdapter constructor that takes a boolean as its
     * fifth argument.
     */
    @Override
    public WebViewProvider createWebView(WebView webView, Context context, AttributeSet attributeSet, int defStyleAttr, boolean privateBrowsing) {
        AppMethodBeat.i(13267);
        WebViewAdapter webViewAdapter = new WebViewAdapter(webView, context, attributeSet, defStyleAttr, privateBrowsing);
        AppMethodBeat.o(13267);
        return webViewAdapter;
    }

    @Override
    public WebViewProvider createWebView(WebView webView, Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        AppMethodBeat.i(13268);
        WebViewAdapter webViewAdapter;
        // The defStyleRes constructor is used only on API 21 and later. Below that the call falls
        // back to the four-argument form, so on API 19, for example, defStyleRes is ignored and
        // only attributeSet and defStyleAttr are passed on.
        if (Build.VERSION.SDK_INT >= 21) {
            webViewAdapter = new WebViewAdapter(webView, context, attributeSet, defStyleAttr, defStyleRes);
            AppMethodBeat.o(13268);
            return webViewAdapter;
        }
        webViewAdapter = new WebViewAdapter(webView, context, attributeSet, defStyleAttr);
        AppMethodBeat.o(13268);
        return webViewAdapter;
    }

    /**
     * transport is typed Object here, but SystemWebViewTransport casts it to
     * android.webkit.WebView.WebViewTransport, so passing anything else throws ClassCastException
     * before a provider is returned.
     */
    @Override
    public WebViewTransportProvider createWebViewTransport(Object transport) {
        AppMethodBeat.i(13269);
        SystemWebViewTransport systemWebViewTransport = new SystemWebViewTransport(transport);
        AppMethodBeat.o(13269);
        return systemWebViewTransport;
    }

    @Override
    public void clearClientCertPreferences(Runnable runnable) {
        AppMethodBeat.i(13270);
        // Below API 21 the request is only logged; runnable is never passed on or run, so a caller
        // waiting for that callback never gets it.
        if (Build.VERSION.SDK_INT >= 21) {
            android.webkit.WebView.clearClientCertPreferences(runnable);
        } else {
            LogUtil.d(TAG, "method android.webkit.WebView.clearClientCertPreferences(Runnable onCleared) was added in API level 21, current android version is " + Build.VERSION.SDK_INT + ", so will do nothing.");
        }
        AppMethodBeat.o(13270);
    }

    @Override
    public String findAddress(String address) {
        AppMethodBeat.i(13271);
        // Straight delegation to the platform static; its result is returned unchanged, with no
        // version check.
        String findAddress = android.webkit.WebView.findAddress(address);
        AppMethodBeat.o(13271);
        return findAddress;
    }

    @Override
    public void enableSlowWholeDocumentDraw() {
        AppMethodBeat.i(13272);
        // Gated on API 21 like clearClientCertPreferences; on older devices the call only writes a
        // debug log and has no other effect.
        if (Build.VERSION.SDK_INT >= 21) {
            android.webkit.WebView.enableSlowWholeDocumentDraw();
        } else {
            LogUtil.d(TAG, "method android.webkit.WebView.enableSlowWholeDocumentDraw() was added in API level 21, current android version is " + Build.VERSION.SDK_INT + ", so will do nothing.");
        }
        AppMethodBeat.o(13272);
    }

    @Override
    public void setWebContentsDebuggingEnabled(boolean enabled) {
        AppMethodBeat.i(13273);
        // Needs API 19; on older devices the enabled flag is dropped after logging, so passing
        // true or false makes no difference there.
        if (Build.VERSION.SDK_INT >= 19) {
            android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
        } else {
            LogUtil.d(TAG, "method android.webkit.WebView.setWebContentsDebuggingEnabled(boolean enabled) was added in API level 19, current android version is " + Build.VERSION.SDK_INT + ", so will do nothing.");
        }
        AppMethodBeat.o(13273);
    }

    @Override
    public void setDataDirectorySuffix(String suffix) {
        AppMethodBeat.i(13274);
        // Needs API 28; on API 27 or lower the suffix is discarded after logging and never reaches
        // the platform.
        if (Build.VERSION.SDK_INT >= 28) {
            android.webkit.WebView.setDataDirectorySuffix(suffix);
        } else {
            LogUtil.d(TAG, "method android.webkit.WebView.setDataDirectorySuffix(String suffix) was added in API level 28, current android version is " + Build.VERSION.SDK_INT + ", so will do nothing.");
        }
        AppMethodBeat.o(13274);
    }

    @Override
    public void disableWebView() {
        AppMethodBeat.i(13275);
        // Same API 28 gate as setDataDirectorySuffix; older devices get only the log line.
        if (Build.VERSION.SDK_INT >= 28) {
            android.webkit.WebView.disableWebView();
        } else {
            LogUtil.d(TAG, "method android.webkit.WebView.disableWebView() was added in API level 28, current android version is " + Build.VERSION.SDK_INT + ", so will do nothing.");
        }
        AppMethodBeat.o(13275);
    }

    @Override
    public CookieManager getCookieManager() {
        AppMethodBeat.i(13276);
        // Fetches the platform singleton on each call and wraps it in a new CookieManagerAdapter.
        // A null singleton is returned as null rather than wrapped, and the other singleton
        // getters below repeat this null-check-then-wrap pattern.
        android.webkit.CookieManager instance = android.webkit.CookieManager.getInstance();
        if (instance == null) {
            AppMethodBeat.o(13276);
            return null;
        }
        CookieManagerAdapter cookieManager = new CookieManagerAdapter(instance);
        AppMethodBeat.o(13276);
        return cookieManager;
    }

    @Override
    public boolean allowFileSchemeCookies() {
        AppMethodBeat.i(13277);
        // This method and setAcceptFileSchemeCookies forward to static CookieManager methods, so
        // the setting is not tied to any adapter that getCookieManager returns.
        boolean allowFileSchemeCookies = android.webkit.CookieManager.allowFileSchemeCookies();
        AppMethodBeat.o(13277);
        return allowFileSchemeCookies;
    }

    @Override
    public void setAcceptFileSchemeCookies(boolean accept) {
        AppMethodBeat.i(13278);
        android.webkit.CookieManager.setAcceptFileSchemeCookies(accept);
        AppMethodBeat.o(13278);
    }

    @Override
    public CookieSyncManager getCookieSyncManager() {
        AppMethodBeat.i(13279);
        // Reads the platform instance without a Context, while createCookieSyncManager passes its
        // Context to createInstance; both wrap a non-null result in a new CookieSyncManagerAdapter
        // and return null otherwise.
        android.webkit.CookieSyncManager instance = android.webkit.CookieSyncManager.getInstance();
        if (instance == null) {
            AppMethodBeat.o(13279);
            return null;
        }
        CookieSyncManagerAdapter cookieSyncManager = new CookieSyncManagerAdapter(instance);
        AppMethodBeat.o(13279);
        return cookieSyncManager;
    }

    @Override
    public CookieSyncManager createCookieSyncManager(Context context) {
        AppMethodBeat.i(13280);
        android.webkit.CookieSyncManager createInstance = android.webkit.CookieSyncManager.createInstance(context);
        if (createInstance == null) {
            AppMethodBeat.o(13280);
            return null;
        }
        CookieSyncManagerAdapter cookieSyncManager = new CookieSyncManagerAdapter(createInstance);
        AppMethodBeat.o(13280);
        return cookieSyncManager;
    }

    @Override
    public DateSorterProvider createDateSorter(Context context) {
        AppMethodBeat.i(13281);
        // Built directly from the Context rather than from a platform singleton, so there is no
        // null check and the result is never null.
        DateSorterAdapter dateSorter = new DateSorterAdapter(context);
        AppMethodBeat.o(13281);
        return dateSorter;
    }

    @Override
    public GeolocationPermissions getGeolocationPermissions() {
        AppMethodBeat.i(13282);
        android.webkit.GeolocationPermissions instance = android.webkit.GeolocationPermissions.getInstance();
        if (instance == null) {
            AppMethodBeat.o(13282);
            return null;
        }
        GeolocationPermissionsAdapter geolocationPermissions = new GeolocationPermissionsAdapter(instance);
        AppMethodBeat.o(13282);
        return geolocationPermissions;
    }

    @Override
    public String getFileExtensionFromUrl(String url) {
        AppMethodBeat.i(13283);
        // Static MimeTypeMap call, so unlike getMimeTypeMap it needs no singleton and no wrapping.
        String fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(url);
        AppMethodBeat.o(13283);
        return fileExtensionFromUrl;
    }

    @Override
    public com.miui.webkit_api.MimeTypeMap getMimeTypeMap() {
        AppMethodBeat.i(13284);
        // Same null-check-then-wrap pattern, this time around the MimeTypeMap singleton.
        MimeTypeMap singleton = MimeTypeMap.getSingleton();
        if (singleton == null) {
            AppMethodBeat.o(13284);
            return null;
        }
        MimeTypeMapAdapter mimeTypeMap = new MimeTypeMapAdapter(singleton);
        AppMethodBeat.o(13284);
        return mimeTypeMap;
    }

    @Override
    public ServiceWorkerController getServiceWorkerController() {
        AppMethodBeat.i(13285);
        // Below API 24 this returns null after logging, which is the same result as a null
        // platform instance, so callers must check for null on every API level.
        if (Build.VERSION.SDK_INT >= 24) {
            android.webkit.ServiceWorkerController instance = android.webkit.ServiceWorkerController.getInstance();
            if (instance == null) {
                AppMethodBeat.o(13285);
                return null;
            }
            ServiceWorkerControllerAdapter serviceWorkerController = new ServiceWorkerControllerAdapter(instance);
            AppMethodBeat.o(13285);
            return serviceWorkerController;
        }
        LogUtil.d(TAG, "method android.webkit.ServiceWorkerController.getInstance() was added in API level 24, current android version is " + Build.VERSION.SDK_INT + ", so will return null.");
        AppMethodBeat.o(13285);
        return null;
    }

    @Override
    public String guessUrl(String url) {
        AppMethodBeat.i(13286);
        // From here through guessFileName, each method passes its arguments to the URLUtil static
        // of the same name and returns the result unchanged.
        String guessUrl = URLUtil.guessUrl(url);
        AppMethodBeat.o(13286);
        return guessUrl;
    }

    @Override
    public String composeSearchUrl(String inQuery, String template, String queryPlaceHolder) {
        AppMethodBeat.i(13287);
        String composeSearchUrl = URLUtil.composeSearchUrl(inQuery, template, queryPlaceHolder);
        AppMethodBeat.o(13287);
        return composeSearchUrl;
    }

    @Override
    public byte[] decode(byte[] url) {
        AppMethodBeat.i(13288);
        // The parameter is reused to hold the decoded bytes; only this local reference changes,
        // and the caller's own reference is untouched.
        url = URLUtil.decode(url);
        AppMethodBeat.o(13288);
        return url;
    }

    @Override
    public boolean isAssetUrl(String url) {
        AppMethodBeat.i(13289);
        boolean isAssetUrl = URLUtil.isAssetUrl(url);
        AppMethodBeat.o(13289);
        return isAssetUrl;
    }

    @Override
    public boolean isCookielessProxyUrl(String url) {
        AppMethodBeat.i(13290);
        boolean isCookielessProxyUrl = URLUtil.isCookielessProxyUrl(url);
        AppMethodBeat.o(13290);
        return isCookielessProxyUrl;
    }

    @Override
    public boolean isFileUrl(String url) {
        AppMethodBeat.i(13291);
        boolean isFileUrl = URLUtil.isFileUrl(url);
        AppMethodBeat.o(13291);
        return isFileUrl;
    }

    @Override
    public boolean isAboutUrl(String url) {
        AppMethodBeat.i(13292);
        boolean isAboutUrl = URLUtil.isAboutUrl(url);
        AppMethodBeat.o(13292);
        return isAboutUrl;
    }

    @Override
    public boolean isDataUrl(String url) {
        AppMethodBeat.i(13293);
        boolean isDataUrl = URLUtil.isDataUrl(url);
        AppMethodBeat.o(13293);
        return isDataUrl;
    }

    @Override
    public boolean isJavaScriptUrl(String url) {
        AppMethodBeat.i(13294);
        boolean isJavaScriptUrl = URLUtil.isJavaScriptUrl(url);
        AppMethodBeat.o(13294);
        return isJavaScriptUrl;
    }

    @Override
    public boolean isHttpUrl(String url) {
        AppMethodBeat.i(13295);
        boolean isHttpUrl = URLUtil.isHttpUrl(url);
        AppMethodBeat.o(13295);
        return isHttpUrl;
    }

    @Override
    public boolean isHttpsUrl(String url) {
        AppMethodBeat.i(13296);
        boolean isHttpsUrl = URLUtil.isHttpsUrl(url);
        AppMethodBeat.o(13296);
        return isHttpsUrl;
    }

    @Override
    public boolean isNetworkUrl(String url) {
        AppMethodBeat.i(13297);
        boolean isNetworkUrl = URLUtil.isNetworkUrl(url);
        AppMethodBeat.o(13297);
        return isNetworkUrl;
    }

    @Override
    public boolean isContentUrl(String url) {
        AppMethodBeat.i(13298);
        boolean isContentUrl = URLUtil.isContentUrl(url);
        AppMethodBeat.o(13298);
        return isContentUrl;
    }

    @Override
    public boolean isValidUrl(String url) {
        AppMethodBeat.i(13299);
        boolean isValidUrl = URLUtil.isValidUrl(url);
        AppMethodBeat.o(13299);
        return isValidUrl;
    }

    @Override
    public String stripAnchor(String url) {
        AppMethodBeat.i(13300);
        String stripAnchor = URLUtil.stripAnchor(url);
        AppMethodBeat.o(13300);
        return stripAnchor;
    }

    @Override
    public String guessFileName(String url, String contentDisposition, String mimeType) {
        AppMethodBeat.i(13301);
        String guessFileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        AppMethodBeat.o(13301);
        return guessFileName;
    }

    @Override
    public Uri[] parseFileChooserResult(int resultCode, Intent data) {
        AppMethodBeat.i(13302);
        // Needs API 21; older devices get a logged message and null instead of an empty array, so
        // callers must handle null separately.
        if (Build.VERSION.SDK_INT >= 21) {
            Uri[] parseResult = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
            AppMethodBeat.o(13302);
            return parseResult;
        }
        LogUtil.d(TAG, "method android.webkit.WebChromeClient.FileChooserParams.parseResult(int resultCode, Intent data) was added in API level 21, current android version is " + Build.VERSION.SDK_INT + ", so will return null.");
        AppMethodBeat.o(13302);
        return null;
    }

    @Override
    public WebIconDatabase getWebIconDatabase() {
        AppMethodBeat.i(13303);
        // Null-check-then-wrap again, this time with WebIconDatabaseAdapter.
        android.webkit.WebIconDatabase instance = android.webkit.WebIconDatabase.getInstance();
        if (instance == null) {
            AppMethodBeat.o(13303);
            return null;
        }
        WebIconDatabaseAdapter webIconDatabase = new WebIconDatabaseAdapter(instance);
        AppMethodBeat.o(13303);
        return webIconDatabase;
    }

    @Override
    public ResponseProvider createWebResourceResponse(String mimeType, String encoding, InputStream inputStream) {
        AppMethodBeat.i(13304);
        // Each of the two overloads builds a new WebResourceResponseAdapter from the given values.
        // The six-argument form also carries the status code, reason phrase and headers, while
        // this one passes only the MIME type, encoding and stream.
        WebResourceResponseAdapter response = new WebResourceResponseAdapter(mimeType, encoding, inputStream);
        AppMethodBeat.o(13304);
        return response;
    }

    @Override
    public ResponseProvider createWebResourceResponse(String mimeType, String encoding, int statusCode, String reasonPhrase, Map<String, String> responseHeaders, InputStream inputStream) {
        AppMethodBeat.i(13305);
        WebResourceResponseAdapter response = new WebResourceResponseAdapter(mimeType, encoding, statusCode, reasonPhrase, responseHeaders, inputStream);
        AppMethodBeat.o(13305);
        return response;
    }

    @Override
    public String getDefaultUserAgent(Context context) {
        AppMethodBeat.i(13306);
        // Delegates to the WebSettings static for the given Context, with no version check.
        String defaultUserAgent = WebSettings.getDefaultUserAgent(context);
        AppMethodBeat.o(13306);
        return defaultUserAgent;
    }

    @Override
    public WebStorage getWebStorage() {
        AppMethodBeat.i(13307);
        // Null-check-then-wrap with WebStorageAdapter.
        android.webkit.WebStorage instance = android.webkit.WebStorage.getInstance();
        if (instance == null) {
            AppMethodBeat.o(13307);
            return null;
        }
        WebStorageAdapter webStorageAdapter = new WebStorageAdapter(instance);
        AppMethodBeat.o(13307);
        return webStorageAdapter;
    }

    @Override
    public WebViewDatabase getWebViewDatabase(Context context) {
        AppMethodBeat.i(13308);
        // Looks up the platform database for the given Context and wraps it in
        // SystemWebViewDatabase, whose methods forward to it one by one.
        android.webkit.WebViewDatabase instance = android.webkit.WebViewDatabase.getInstance(context);
        if (instance == null) {
            AppMethodBeat.o(13308);
            return null;
        }
        SystemWebViewDatabase systemWebViewDatabase = new SystemWebViewDatabase(instance);
        AppMethodBeat.o(13308);
        return systemWebViewDatabase;
    }

    /**
     * Fixed answers that identify this provider as the system WebView: mode None, isSystemWebView
     * true and isMiuiWebView false. These three methods skip the AppMethodBeat bracketing.
     */
    @Override
    public WebView.MiWebViewMode getMiWebViewMode() {
        return WebView.MiWebViewMode.None;
    }

    @Override
    public boolean isSystemWebView() {
        return true;
    }

    @Override
    public boolean isMiuiWebView() {
        return false;
    }
}
