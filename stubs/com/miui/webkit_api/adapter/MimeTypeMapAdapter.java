// Stand-in for the MIUI web view SDK (com.miui.webkit_api, served by no registry), running over
// android.webkit through the adapter classes in com.miui.webkit_api.adapter. Called members only.
package com.miui.webkit_api.adapter;

public class MimeTypeMapAdapter extends com.miui.webkit_api.MimeTypeMap {
    private final android.webkit.MimeTypeMap delegate;

    MimeTypeMapAdapter(android.webkit.MimeTypeMap delegate) {
        this.delegate = delegate;
    }

    android.webkit.MimeTypeMap getDelegate() {
        return delegate;
    }
}
