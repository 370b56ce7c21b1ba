// Stand-in for the MIUI web view SDK (com.miui.webkit_api, served by no registry), running over
// android.webkit through the adapter classes in com.miui.webkit_api.adapter. Called members only.
package com.miui.webkit_api.adapter;

import com.miui.webkit_api.WebResourceError;

public class WebResourceErrorAdapter extends WebResourceError {
    private final android.webkit.WebResourceError delegate;

    WebResourceErrorAdapter(android.webkit.WebResourceError delegate) {
        this.delegate = delegate;
    }

    android.webkit.WebResourceError getDelegate() {
        return delegate;
    }

    @Override
    public int getErrorCode() {
        return delegate.getErrorCode();
    }

    @Override
    public CharSequence getDescription() {
        return delegate.getDescription();
    }
}
