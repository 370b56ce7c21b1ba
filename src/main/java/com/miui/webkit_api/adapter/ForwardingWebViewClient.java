/*
 * Bridges the Android framework's WebViewClient callbacks to a com.miui.webkit_api.WebViewClient
 * and back again. The framework calls the overrides on ForwardingWebViewClient. Each one forwards
 * to miuiClient with the stored miui WebView, wrapping framework objects in adapter types. The
 * constructor uses reflection to give miuiClient a DelegatingListener. That listener's methods
 * unwrap the adapters, cast webView.getView() to the framework WebView, and call the superclass
 * defaults. Every method pairs AppMethodBeat.i and AppMethodBeat.o with the same numeric id, and o
 * is called on each return path.
 */
package com.miui.webkit_api.adapter;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.miui.webkit_api.WebView;
import com.miui.webkit_api.internal.WebViewClientDefaults;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.lang.reflect.Method;

/**
 * Subclasses the framework WebViewClient so that it can be installed on a framework WebView while
 * handing every callback to the miui client. It also exposes the framework defaults through its
 * super calls.
 */
public class ForwardingWebViewClient extends WebViewClient {

    /**
     * Inner (non-static) class, so each method can reach ForwardingWebViewClient.super. Calling
     * the framework default through super rather than through this class's overrides keeps a
     * default call from looping back into miuiClient.
     */
    public class DelegatingListener implements WebViewClientDefaults {
        /**
         * Converts the miui WebView to the framework view by casting getView(). That cast throws
         * ClassCastException unless the view it returns is an android.webkit.WebView.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String str) {
            AppMethodBeat.i(13237);
            boolean shouldOverrideUrlLoading = ForwardingWebViewClient.super.shouldOverrideUrlLoading((android.webkit.WebView) webView.getView(), str);
            AppMethodBeat.o(13237);
            return shouldOverrideUrlLoading;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, com.miui.webkit_api.WebResourceRequest webResourceRequest) {
            AppMethodBeat.i(13238);
            // Unwraps the request back to the framework object. A null request passes through as
            // null, while any request not created as a WebResourceRequestAdapter fails the cast.
            boolean shouldOverrideUrlLoading = ForwardingWebViewClient.super.shouldOverrideUrlLoading((android.webkit.WebView) webView.getView(), webResourceRequest == null ? null : ((WebResourceRequestAdapter) webResourceRequest).getDelegate());
            AppMethodBeat.o(13238);
            return shouldOverrideUrlLoading;
        }

        @Override
        public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
            AppMethodBeat.i(13239);
            ForwardingWebViewClient.super.onPageStarted((android.webkit.WebView) webView.getView(), str, bitmap);
            AppMethodBeat.o(13239);
        }

        @Override
        public void onPageFinished(WebView webView, String str) {
            AppMethodBeat.i(13240);
            ForwardingWebViewClient.super.onPageFinished((android.webkit.WebView) webView.getView(), str);
            AppMethodBeat.o(13240);
        }

        @Override
        public void onLoadResource(WebView webView, String str) {
            AppMethodBeat.i(13241);
            ForwardingWebViewClient.super.onLoadResource((android.webkit.WebView) webView.getView(), str);
            AppMethodBeat.o(13241);
        }

        @Override
        public void onPageCommitVisible(WebView webView, String str) {
            AppMethodBeat.i(13242);
            ForwardingWebViewClient.super.onPageCommitVisible((android.webkit.WebView) webView.getView(), str);
            AppMethodBeat.o(13242);
        }

        @Override
        public com.miui.webkit_api.WebResourceResponse shouldInterceptRequest(WebView webView, String str) {
            AppMethodBeat.i(13243);
            // The framework default result is checked for null before wrapping, so "no
            // interception" stays null on the miui side instead of becoming an empty wrapper.
            WebResourceResponse shouldInterceptRequest = ForwardingWebViewClient.super.shouldInterceptRequest((android.webkit.WebView) webView.getView(), str);
            if (shouldInterceptRequest == null) {
                // AppMethodBeat.o is repeated before the early return so the enter and exit marks
                // stay paired on both paths.
                AppMethodBeat.o(13243);
                return null;
            }
            // Double wrapping: the framework response goes into a WebResourceResponseAdapter,
            // which is then wrapped in a miui WebResourceResponse, the type this interface
            // returns.
            com.miui.webkit_api.WebResourceResponse webResourceResponse = new com.miui.webkit_api.WebResourceResponse(new WebResourceResponseAdapter(shouldInterceptRequest));
            AppMethodBeat.o(13243);
            return webResourceResponse;
        }

        @Override
        public com.miui.webkit_api.WebResourceResponse shouldInterceptRequest(WebView webView, com.miui.webkit_api.WebResourceRequest webResourceRequest) {
            AppMethodBeat.i(13244);
            // Same flow as the string overload, except the request is first unwrapped from its
            // adapter, with null passed through.
            WebResourceResponse shouldInterceptRequest = ForwardingWebViewClient.super.shouldInterceptRequest((android.webkit.WebView) webView.getView(), webResourceRequest == null ? null : ((WebResourceRequestAdapter) webResourceRequest).getDelegate());
            if (shouldInterceptRequest == null) {
                AppMethodBeat.o(13244);
                return null;
            }
            com.miui.webkit_api.WebResourceResponse webResourceResponse = new com.miui.webkit_api.WebResourceResponse(new WebResourceResponseAdapter(shouldInterceptRequest));
            AppMethodBeat.o(13244);
            return webResourceResponse;
        }

        @Override
        public void onTooManyRedirects(WebView webView, Message message, Message message2) {
            AppMethodBeat.i(13245);
            ForwardingWebViewClient.super.onTooManyRedirects((android.webkit.WebView) webView.getView(), message, message2);
            AppMethodBeat.o(13245);
        }

        @Override
        public void onReceivedError(WebView webView, int i, String str, String str2) {
            AppMethodBeat.i(13246);
            ForwardingWebViewClient.super.onReceivedError((android.webkit.WebView) webView.getView(), i, str, str2);
            AppMethodBeat.o(13246);
        }

        @Override
        public void onReceivedError(WebView webView, com.miui.webkit_api.WebResourceRequest webResourceRequest, com.miui.webkit_api.WebResourceError webResourceError) {
            AppMethodBeat.i(13247);
            // The request and the error are unwrapped independently, so either can be null without
            // affecting the other.
            ForwardingWebViewClient.super.onReceivedError((android.webkit.WebView) webView.getView(), webResourceRequest == null ? null : ((WebResourceRequestAdapter) webResourceRequest).getDelegate(), webResourceError != null ? ((WebResourceErrorAdapter) webResourceError).getDelegate() : null);
            AppMethodBeat.o(13247);
        }

        @Override
        public void onReceivedHttpError(WebView webView, com.miui.webkit_api.WebResourceRequest webResourceRequest, com.miui.webkit_api.WebResourceResponse webResourceResponse) {
            AppMethodBeat.i(13248);
            // The response is unwrapped through getObject() and a cast rather than an adapter
            // cast, so getObject() must yield an android.webkit.WebResourceResponse here.
            ForwardingWebViewClient.super.onReceivedHttpError((android.webkit.WebView) webView.getView(), webResourceRequest == null ? null : ((WebResourceRequestAdapter) webResourceRequest).getDelegate(), webResourceResponse != null ? (android.webkit.WebResourceResponse) webResourceResponse.getObject() : null);
            AppMethodBeat.o(13248);
        }

        @Override
        public void onFormResubmission(WebView webView, Message message, Message message2) {
            AppMethodBeat.i(13249);
            ForwardingWebViewClient.super.onFormResubmission((android.webkit.WebView) webView.getView(), message, message2);
            AppMethodBeat.o(13249);
        }

        @Override
        public void doUpdateVisitedHistory(WebView webView, String str, boolean z) {
            AppMethodBeat.i(13250);
            ForwardingWebViewClient.super.doUpdateVisitedHistory((android.webkit.WebView) webView.getView(), str, z);
            AppMethodBeat.o(13250);
        }

        @Override
        public void onReceivedSslError(WebView webView, com.miui.webkit_api.SslErrorHandler sslErrorHandler, SslError sslError) {
            AppMethodBeat.i(13251);
            // Only the handler needs unwrapping, since SslError is the same framework type on both
            // sides and is passed unchanged.
            ForwardingWebViewClient.super.onReceivedSslError((android.webkit.WebView) webView.getView(), sslErrorHandler == null ? null : ((SslErrorHandlerAdapter) sslErrorHandler).getDelegate(), sslError);
            AppMethodBeat.o(13251);
        }

        @Override
        public void onReceivedClientCertRequest(WebView webView, com.miui.webkit_api.ClientCertRequest clientCertRequest) {
            AppMethodBeat.i(13252);
            // A null request stays null; otherwise it must be a ClientCertRequestAdapter for the
            // cast to succeed.
            ForwardingWebViewClient.super.onReceivedClientCertRequest((android.webkit.WebView) webView.getView(), clientCertRequest == null ? null : ((ClientCertRequestAdapter) clientCertRequest).getDelegate());
            AppMethodBeat.o(13252);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView webView, com.miui.webkit_api.HttpAuthHandler httpAuthHandler, String str, String str2) {
            AppMethodBeat.i(13253);
            // The handler is unwrapped with a null pass-through, and the host and realm strings go
            // through untouched.
            ForwardingWebViewClient.super.onReceivedHttpAuthRequest((android.webkit.WebView) webView.getView(), httpAuthHandler == null ? null : ((HttpAuthHandlerAdapter) httpAuthHandler).getDelegate(), str, str2);
            AppMethodBeat.o(13253);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView webView, KeyEvent keyEvent) {
            AppMethodBeat.i(13254);
            // The default decision from the framework is returned to the miui caller unchanged.
            boolean shouldOverrideKeyEvent = ForwardingWebViewClient.super.shouldOverrideKeyEvent((android.webkit.WebView) webView.getView(), keyEvent);
            AppMethodBeat.o(13254);
            return shouldOverrideKeyEvent;
        }

        @Override
        public void onUnhandledKeyEvent(WebView webView, KeyEvent keyEvent) {
            AppMethodBeat.i(13255);
            ForwardingWebViewClient.super.onUnhandledKeyEvent((android.webkit.WebView) webView.getView(), keyEvent);
            AppMethodBeat.o(13255);
        }

        @Override
        public void onScaleChanged(WebView webView, float f, float f2) {
            AppMethodBeat.i(13256);
            ForwardingWebViewClient.super.onScaleChanged((android.webkit.WebView) webView.getView(), f, f2);
            AppMethodBeat.o(13256);
        }

        @Override
        public void onReceivedLoginRequest(WebView webView, String str, String str2, String str3) {
            AppMethodBeat.i(13257);
            // Final default hook. The three strings are passed in the same order they were
            // received.
            ForwardingWebViewClient.super.onReceivedLoginRequest((android.webkit.WebView) webView.getView(), str, str2, str3);
            AppMethodBeat.o(13257);
        }
    }

    /**
     * The client that receives every forwarded callback. The overrides dereference it without a
     * check, so it must be non-null whenever the framework calls them.
     */
    private com.miui.webkit_api.WebViewClient miuiClient;
    /**
     * The miui view handed to miuiClient in place of the framework view the callbacks receive.
     */
    private WebView webView;

    /**
     * Package-private: instances are built inside this package with the miui view and client they
     * bridge.
     */
    ForwardingWebViewClient(WebView webView, com.miui.webkit_api.WebViewClient webViewClient) {
        AppMethodBeat.i(13194);
        this.webView = webView;
        this.miuiClient = webViewClient;
        // With a null client the reflective hookup is skipped, and only construction completes.
        if (this.miuiClient != null) {
            // Any exception from the lookup, setAccessible or invoke is swallowed, which leaves
            // the client without a DelegatingListener while the constructor still returns
            // normally.
            try {
                // Hands the client a way to reach the default WebViewClient behaviour through its hidden setter.
                Method declaredMethod = com.miui.webkit_api.WebViewClient.class.getDeclaredMethod("a", new Class[]{WebViewClientDefaults.class});
                // setAccessible lifts Java access checks so invoke works even when the setter is
                // not public.
                declaredMethod.setAccessible(true);
                // A fresh DelegatingListener is bound to this instance, so default calls made by
                // the client reach this object's super methods.
                declaredMethod.invoke(this.miuiClient, new Object[]{new DelegatingListener()});
            } catch (Exception e) {
            }
        }
        AppMethodBeat.o(13194);
    }

    /**
     * Each override follows one pattern: it ignores the framework webView argument, passes
     * this.webView instead, and returns whatever the client returns.
     */
    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView webView, String str) {
        AppMethodBeat.i(13195);
        boolean shouldOverrideUrlLoading = this.miuiClient.shouldOverrideUrlLoading(this.webView, str);
        AppMethodBeat.o(13195);
        return shouldOverrideUrlLoading;
    }

    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView webView, WebResourceRequest webResourceRequest) {
        AppMethodBeat.i(13196);
        // The framework request is wrapped in a new adapter on every call, and null stays null.
        boolean shouldOverrideUrlLoading = this.miuiClient.shouldOverrideUrlLoading(this.webView, webResourceRequest == null ? null : new WebResourceRequestAdapter(webResourceRequest));
        AppMethodBeat.o(13196);
        return shouldOverrideUrlLoading;
    }

    /**
     * Example trace: the framework calls onPageStarted(view, url, icon), which forwards to
     * miuiClient.onPageStarted(this.webView, url, icon). If the client calls its default,
     * DelegatingListener.onPageStarted runs super.onPageStarted with the view cast from getView().
     */
    @Override
    public void onPageStarted(android.webkit.WebView webView, String str, Bitmap bitmap) {
        AppMethodBeat.i(13197);
        this.miuiClient.onPageStarted(this.webView, str, bitmap);
        AppMethodBeat.o(13197);
    }

    @Override
    public void onPageFinished(android.webkit.WebView webView, String str) {
        AppMethodBeat.i(13198);
        this.miuiClient.onPageFinished(this.webView, str);
        AppMethodBeat.o(13198);
    }

    @Override
    public void onLoadResource(android.webkit.WebView webView, String str) {
        AppMethodBeat.i(13199);
        this.miuiClient.onLoadResource(this.webView, str);
        AppMethodBeat.o(13199);
    }

    @Override
    public void onPageCommitVisible(android.webkit.WebView webView, String str) {
        AppMethodBeat.i(13200);
        this.miuiClient.onPageCommitVisible(this.webView, str);
        AppMethodBeat.o(13200);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(android.webkit.WebView webView, String str) {
        AppMethodBeat.i(13201);
        // The client decides on interception. A null from it means the framework loads the
        // resource itself.
        com.miui.webkit_api.WebResourceResponse shouldInterceptRequest = this.miuiClient.shouldInterceptRequest(this.webView, str);
        if (shouldInterceptRequest == null) {
            AppMethodBeat.o(13201);
            return null;
        }
        // The miui response is unwrapped through getObject() and cast, so a client response whose
        // object is not an android.webkit.WebResourceResponse fails here with ClassCastException.
        android.webkit.WebResourceResponse webResourceResponse = (android.webkit.WebResourceResponse) shouldInterceptRequest.getObject();
        AppMethodBeat.o(13201);
        return webResourceResponse;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(android.webkit.WebView webView, WebResourceRequest webResourceRequest) {
        AppMethodBeat.i(13202);
        // Identical to the string overload except the request is wrapped first.
        com.miui.webkit_api.WebResourceResponse shouldInterceptRequest = this.miuiClient.shouldInterceptRequest(this.webView, webResourceRequest == null ? null : new WebResourceRequestAdapter(webResourceRequest));
        if (shouldInterceptRequest == null) {
            AppMethodBeat.o(13202);
            return null;
        }
        android.webkit.WebResourceResponse webResourceResponse = (android.webkit.WebResourceResponse) shouldInterceptRequest.getObject();
        AppMethodBeat.o(13202);
        return webResourceResponse;
    }

    @Override
    public void onTooManyRedirects(android.webkit.WebView webView, Message message, Message message2) {
        AppMethodBeat.i(13203);
        // Both Message arguments are framework objects and go to the client unwrapped.
        this.miuiClient.onTooManyRedirects(this.webView, message, message2);
        AppMethodBeat.o(13203);
    }

    @Override
    public void onFormResubmission(android.webkit.WebView webView, Message message, Message message2) {
        AppMethodBeat.i(13204);
        this.miuiClient.onFormResubmission(this.webView, message, message2);
        AppMethodBeat.o(13204);
    }

    @Override
    public void doUpdateVisitedHistory(android.webkit.WebView webView, String str, boolean z) {
        AppMethodBeat.i(13205);
        // The URL and the reload flag are forwarded as received.
        this.miuiClient.doUpdateVisitedHistory(this.webView, str, z);
        AppMethodBeat.o(13205);
    }

    @Override
    public void onReceivedError(android.webkit.WebView webView, int i, String str, String str2) {
        AppMethodBeat.i(13206);
        // The legacy error callback carries only primitives and strings, so nothing needs
        // wrapping.
        this.miuiClient.onReceivedError(this.webView, i, str, str2);
        AppMethodBeat.o(13206);
    }

    @Override
    public void onReceivedError(android.webkit.WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        AppMethodBeat.i(13207);
        // The request and the error are wrapped separately, each keeping null as null.
        this.miuiClient.onReceivedError(this.webView, webResourceRequest == null ? null : new WebResourceRequestAdapter(webResourceRequest), webResourceError != null ? new WebResourceErrorAdapter(webResourceError) : null);
        AppMethodBeat.o(13207);
    }

    @Override
    public void onReceivedHttpError(android.webkit.WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        AppMethodBeat.i(13208);
        // The response is wrapped the same way DelegatingListener wraps intercepted responses, so
        // DelegatingListener.onReceivedHttpError can later unwrap it with getObject().
        this.miuiClient.onReceivedHttpError(this.webView, webResourceRequest == null ? null : new WebResourceRequestAdapter(webResourceRequest), webResourceResponse != null ? new com.miui.webkit_api.WebResourceResponse(new WebResourceResponseAdapter(webResourceResponse)) : null);
        AppMethodBeat.o(13208);
    }

    @Override
    public void onReceivedSslError(android.webkit.WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        AppMethodBeat.i(13209);
        // The handler is wrapped so the client works with the miui handler type, while SslError is
        // passed as is.
        this.miuiClient.onReceivedSslError(this.webView, sslErrorHandler == null ? null : new SslErrorHandlerAdapter(sslErrorHandler), sslError);
        AppMethodBeat.o(13209);
    }

    @Override
    public void onReceivedClientCertRequest(android.webkit.WebView webView, ClientCertRequest clientCertRequest) {
        AppMethodBeat.i(13210);
        // A new ClientCertRequestAdapter is created per call, with null passed through.
        this.miuiClient.onReceivedClientCertRequest(this.webView, clientCertRequest == null ? null : new ClientCertRequestAdapter(clientCertRequest));
        AppMethodBeat.o(13210);
    }

    @Override
    public void onReceivedHttpAuthRequest(android.webkit.WebView webView, HttpAuthHandler httpAuthHandler, String str, String str2) {
        AppMethodBeat.i(13211);
        // The auth handler is wrapped, and the host and realm strings go through unchanged.
        this.miuiClient.onReceivedHttpAuthRequest(this.webView, httpAuthHandler == null ? null : new HttpAuthHandlerAdapter(httpAuthHandler), str, str2);
        AppMethodBeat.o(13211);
    }

    @Override
    public boolean shouldOverrideKeyEvent(android.webkit.WebView webView, KeyEvent keyEvent) {
        AppMethodBeat.i(13212);
        // The client's boolean decides whether the framework skips its own handling of the key.
        boolean shouldOverrideKeyEvent = this.miuiClient.shouldOverrideKeyEvent(this.webView, keyEvent);
        AppMethodBeat.o(13212);
        return shouldOverrideKeyEvent;
    }

    @Override
    public void onUnhandledKeyEvent(android.webkit.WebView webView, KeyEvent keyEvent) {
        AppMethodBeat.i(13213);
        this.miuiClient.onUnhandledKeyEvent(this.webView, keyEvent);
        AppMethodBeat.o(13213);
    }

    @Override
    public void onScaleChanged(android.webkit.WebView webView, float f, float f2) {
        AppMethodBeat.i(13214);
        // Old and new scale values are passed in the order the framework supplies them.
        this.miuiClient.onScaleChanged(this.webView, f, f2);
        AppMethodBeat.o(13214);
    }

    @Override
    public void onReceivedLoginRequest(android.webkit.WebView webView, String str, String str2, String str3) {
        AppMethodBeat.i(13215);
        // Last forwarding override. The realm, account and args strings keep their order.
        this.miuiClient.onReceivedLoginRequest(this.webView, str, str2, str3);
        AppMethodBeat.o(13215);
    }
}
