// Stand-in for the MIUI web view SDK (com.miui.webkit_api, served by no registry), running over
// android.webkit through the adapter classes in com.miui.webkit_api.adapter. Called members only.
package com.miui.webkit_api.adapter;

import com.miui.webkit_api.HttpAuthHandler;

public class HttpAuthHandlerAdapter extends HttpAuthHandler {
    private final android.webkit.HttpAuthHandler delegate;

    HttpAuthHandlerAdapter(android.webkit.HttpAuthHandler delegate) {
        this.delegate = delegate;
    }

    android.webkit.HttpAuthHandler getDelegate() {
        return delegate;
    }

    @Override
    public boolean useHttpAuthUsernamePassword() {
        return delegate.useHttpAuthUsernamePassword();
    }

    @Override
    public void cancel() {
        delegate.cancel();
    }

    @Override
    public void proceed(String username, String password) {
        delegate.proceed(username, password);
    }
}
