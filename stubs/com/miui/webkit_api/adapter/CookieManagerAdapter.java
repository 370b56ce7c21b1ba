// Stand-in for the MIUI web view SDK (com.miui.webkit_api, served by no registry), running over
// android.webkit through the adapter classes in com.miui.webkit_api.adapter. Called members only.
package com.miui.webkit_api.adapter;

import com.miui.webkit_api.CookieManager;
import com.miui.webkit_api.WebView;

public class CookieManagerAdapter extends CookieManager {
    private final android.webkit.CookieManager delegate;

    CookieManagerAdapter(android.webkit.CookieManager delegate) {
        this.delegate = delegate;
    }

    @Override
    public void setAcceptThirdPartyCookies(WebView webview, boolean accept) {
        delegate.setAcceptThirdPartyCookies((android.webkit.WebView) webview.getView(), accept);
    }

    @Override
    public void setCookie(String url, String value) {
        delegate.setCookie(url, value);
    }

    @Override
    public String getCookie(String url) {
        return delegate.getCookie(url);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void removeAllCookie() {
        delegate.removeAllCookie();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void removeSessionCookie() {
        delegate.removeSessionCookie();
    }

    @Override
    public void flush() {
        delegate.flush();
    }
}
