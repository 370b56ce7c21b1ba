// Stand-in for the MIUI web view SDK (com.miui.webkit_api, served by no registry), running over
// android.webkit through the adapter classes in com.miui.webkit_api.adapter. Called members only.
package com.miui.webkit_api;

public abstract class WebSettings {
    public abstract void setJavaScriptEnabled(boolean flag);

    /** Application caches are gone from the system web view (API 33): no effect there. */
    public abstract void setAppCacheEnabled(boolean flag);

    public abstract void setAppCachePath(String appCachePath);

    public abstract void setDatabaseEnabled(boolean flag);

    public abstract void setDomStorageEnabled(boolean flag);

    public abstract void setDefaultFontSize(int size);

    public abstract void setDefaultFixedFontSize(int size);

    public abstract void setTextZoom(int textZoom);

    public abstract void setLoadWithOverviewMode(boolean overview);

    public abstract void setMediaPlaybackRequiresUserGesture(boolean require);

    public abstract void setUseWideViewPort(boolean use);

    public abstract void setMixedContentMode(int mode);

    public abstract void setUserAgentString(String ua);

    public abstract String getUserAgentString();
}
