// Stand-in for the MIUI web view SDK (com.miui.webkit_api, served by no registry), running over
// android.webkit through the adapter classes in com.miui.webkit_api.adapter. Called members only.
package com.miui.webkit_api.adapter;

public class WebIconDatabaseAdapter extends com.miui.webkit_api.WebIconDatabase {
    private final android.webkit.WebIconDatabase delegate;

    WebIconDatabaseAdapter(android.webkit.WebIconDatabase delegate) {
        this.delegate = delegate;
    }

    android.webkit.WebIconDatabase getDelegate() {
        return delegate;
    }
}
