// Stand-in for the MIUI web view SDK (com.miui.webkit_api, served by no registry), running over
// android.webkit through the adapter classes in com.miui.webkit_api.adapter. Called members only.
package com.miui.webkit_api.adapter;

import android.net.Uri;

import com.miui.webkit_api.WebResourceRequest;

import java.util.Map;

public class WebResourceRequestAdapter extends WebResourceRequest {
    private final android.webkit.WebResourceRequest delegate;

    WebResourceRequestAdapter(android.webkit.WebResourceRequest delegate) {
        this.delegate = delegate;
    }

    android.webkit.WebResourceRequest getDelegate() {
        return delegate;
    }

    @Override
    public Uri getUrl() {
        return delegate.getUrl();
    }

    @Override
    public boolean isForMainFrame() {
        return delegate.isForMainFrame();
    }

    @Override
    public boolean hasGesture() {
        return delegate.hasGesture();
    }

    @Override
    public String getMethod() {
        return delegate.getMethod();
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return delegate.getRequestHeaders();
    }
}
