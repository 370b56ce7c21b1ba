// Stand-in for the MIUI web view SDK (com.miui.webkit_api, served by no registry), running over
// android.webkit through the adapter classes in com.miui.webkit_api.adapter. Called members only.
package com.miui.webkit_api.adapter;

import com.miui.webkit_api.SslErrorHandler;

public class SslErrorHandlerAdapter extends SslErrorHandler {
    private final android.webkit.SslErrorHandler delegate;

    SslErrorHandlerAdapter(android.webkit.SslErrorHandler delegate) {
        this.delegate = delegate;
    }

    android.webkit.SslErrorHandler getDelegate() {
        return delegate;
    }

    @Override
    public void proceed() {
        delegate.proceed();
    }

    @Override
    public void cancel() {
        delegate.cancel();
    }
}
