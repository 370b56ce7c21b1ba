// Stand-in for the MIUI web view SDK (com.miui.webkit_api, served by no registry), running over
// android.webkit through the adapter classes in com.miui.webkit_api.adapter. Called members only.
package com.miui.webkit_api;

import android.content.Context;

public abstract class WebViewDatabase {
    public static WebViewDatabase getInstance(Context context) {
        return WebViewFactoryRoot.getFactoryProvider().getWebViewDatabase(context);
    }

    public abstract boolean hasUsernamePassword();

    public abstract void clearUsernamePassword();

    public abstract boolean hasHttpAuthUsernamePassword();

    public abstract void clearHttpAuthUsernamePassword();

    public abstract boolean hasFormData();

    public abstract void clearFormData();
}
