// Stand-in for the MIUI web view SDK (com.miui.webkit_api, served by no registry), running over
// android.webkit through the adapter classes in com.miui.webkit_api.adapter. Called members only.
package com.miui.webkit_api.adapter;

import android.util.Log;

import com.miui.webkit_api.WebSettings;

public class WebSettingsAdapter extends WebSettings {
    private final android.webkit.WebSettings delegate;

    WebSettingsAdapter(android.webkit.WebSettings delegate) {
        this.delegate = delegate;
    }

    @Override
    public void setJavaScriptEnabled(boolean flag) {
        delegate.setJavaScriptEnabled(flag);
    }

    @Override
    public void setAppCacheEnabled(boolean flag) {
        Log.d("WebSettingsAdapter", "application cache was removed from the system web view (API 33): nothing to enable");
    }

    @Override
    public void setAppCachePath(String appCachePath) {
        Log.d("WebSettingsAdapter", "application cache was removed from the system web view (API 33): path unused");
    }

    @Override
    public void setDatabaseEnabled(boolean flag) {
        delegate.setDatabaseEnabled(flag);
    }

    @Override
    public void setDomStorageEnabled(boolean flag) {
        delegate.setDomStorageEnabled(flag);
    }

    @Override
    public void setDefaultFontSize(int size) {
        delegate.setDefaultFontSize(size);
    }

    @Override
    public void setDefaultFixedFontSize(int size) {
        delegate.setDefaultFixedFontSize(size);
    }

    @Override
    public void setTextZoom(int textZoom) {
        delegate.setTextZoom(textZoom);
    }

    @Override
    public void setLoadWithOverviewMode(boolean overview) {
        delegate.setLoadWithOverviewMode(overview);
    }

    @Override
    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        delegate.setMediaPlaybackRequiresUserGesture(require);
    }

    @Override
    public void setUseWideViewPort(boolean use) {
        delegate.setUseWideViewPort(use);
    }

    @Override
    public void setMixedContentMode(int mode) {
        delegate.setMixedContentMode(mode);
    }

    @Override
    public void setUserAgentString(String ua) {
        delegate.setUserAgentString(ua);
    }

    @Override
    public String getUserAgentString() {
        return delegate.getUserAgentString();
    }
}
