// Stand-in for the MIUI web view SDK (com.miui.webkit_api, served by no registry), running over
// android.webkit through the adapter classes in com.miui.webkit_api.adapter. Called members only.
package com.miui.webkit_api;

import android.content.Context;

public abstract class CookieSyncManager {
    public static CookieSyncManager createInstance(Context context) {
        return WebViewFactoryRoot.getFactoryProvider().createCookieSyncManager(context);
    }

    public static CookieSyncManager getInstance() {
        return WebViewFactoryRoot.getFactoryProvider().getCookieSyncManager();
    }

    public abstract void sync();
}
