/*
 * Exposes a platform android.webkit.WebViewDatabase through the library's WebViewDatabase type,
 * and each override forwards to the wrapped instance and returns its result unchanged. Every
 * forwarded call sits between AppMethodBeat.i and AppMethodBeat.o with the same id, and the
 * boolean queries store their result first so that o runs before the return.
 */
package com.miui.webkit_api.adapter;

import com.miui.webkit_api.WebViewDatabase;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class SystemWebViewDatabase extends WebViewDatabase {
    /**
     * Set once by the constructor and never reassigned; it must be non-null, because every method
     * dereferences it without a check.
     */
    private android.webkit.WebViewDatabase delegate;

    public SystemWebViewDatabase(android.webkit.WebViewDatabase delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean hasUsernamePassword() {
        AppMethodBeat.i(13258);
        boolean hasUsernamePassword = delegate.hasUsernamePassword();
        AppMethodBeat.o(13258);
        return hasUsernamePassword;
    }

    @Override
    public void clearUsernamePassword() {
        AppMethodBeat.i(13259);
        delegate.clearUsernamePassword();
        AppMethodBeat.o(13259);
    }

    @Override
    public boolean hasHttpAuthUsernamePassword() {
        AppMethodBeat.i(13260);
        boolean hasHttpAuthUsernamePassword = delegate.hasHttpAuthUsernamePassword();
        AppMethodBeat.o(13260);
        return hasHttpAuthUsernamePassword;
    }

    @Override
    public void clearHttpAuthUsernamePassword() {
        AppMethodBeat.i(13261);
        delegate.clearHttpAuthUsernamePassword();
        AppMethodBeat.o(13261);
    }

    @Override
    public boolean hasFormData() {
        AppMethodBeat.i(13262);
        boolean hasFormData = delegate.hasFormData();
        AppMethodBeat.o(13262);
        return hasFormData;
    }

    @Override
    public void clearFormData() {
        AppMethodBeat.i(13263);
        delegate.clearFormData();
        AppMethodBeat.o(13263);
    }
}
