// Stand-in for the MIUI web view SDK (com.miui.webkit_api, served by no registry), running over
// android.webkit through the adapter classes in com.miui.webkit_api.adapter. Called members only.
package com.miui.webkit_api.adapter;

import com.miui.webkit_api.CookieSyncManager;

@SuppressWarnings("deprecation")
public class CookieSyncManagerAdapter extends CookieSyncManager {
    private final android.webkit.CookieSyncManager delegate;

    CookieSyncManagerAdapter(android.webkit.CookieSyncManager delegate) {
        this.delegate = delegate;
    }

    @Override
    public void sync() {
        delegate.sync();
    }
}
