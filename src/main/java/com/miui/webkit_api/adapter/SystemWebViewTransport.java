/*
 * Adapts the platform WebView.WebViewTransport to the library's WebViewTransportProvider, so that
 * a library WebView can be handed back through it.
 */
package com.miui.webkit_api.adapter;

import android.webkit.WebView;

import com.miui.webkit_api.provider.WebViewTransportProvider;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class SystemWebViewTransport implements WebViewTransportProvider {
    private WebView.WebViewTransport transport;

    SystemWebViewTransport(Object delegate) {
        AppMethodBeat.i(13309);
        this.transport = (WebView.WebViewTransport) delegate;
        AppMethodBeat.o(13309);
    }

    @Override
    public void setWebView(com.miui.webkit_api.WebView webview) {
        AppMethodBeat.i(13310);
        // webview.getView() must return an android.webkit.WebView, or this cast throws
        // ClassCastException.
        this.transport.setWebView((android.webkit.WebView) webview.getView());
        AppMethodBeat.o(13310);
    }
}
