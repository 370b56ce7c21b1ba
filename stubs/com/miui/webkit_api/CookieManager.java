// Stand-in for the MIUI web view SDK (com.miui.webkit_api, served by no registry), running over
// android.webkit through the adapter classes in com.miui.webkit_api.adapter. Called members only.
package com.miui.webkit_api;

public abstract class CookieManager {
    public static CookieManager getInstance() {
        return WebViewFactoryRoot.getFactoryProvider().getCookieManager();
    }

    public abstract void setAcceptThirdPartyCookies(WebView webview, boolean accept);

    public abstract void setCookie(String url, String value);

    public abstract String getCookie(String url);

    public abstract void removeAllCookie();

    public abstract void removeSessionCookie();

    public abstract void flush();
}
