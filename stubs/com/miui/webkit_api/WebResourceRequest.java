// Stand-in for the MIUI web view SDK (com.miui.webkit_api, served by no registry), running over
// android.webkit through the adapter classes in com.miui.webkit_api.adapter. Called members only.
package com.miui.webkit_api;

import android.net.Uri;

import java.util.Map;

public abstract class WebResourceRequest {
    public abstract Uri getUrl();

    public abstract boolean isForMainFrame();

    public abstract boolean hasGesture();

    public abstract String getMethod();

    public abstract Map<String, String> getRequestHeaders();
}
