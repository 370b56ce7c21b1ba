/*
 * Wraps a web resource response so that every getter and setter forwards to a ResponseProvider
 * obtained from the active WebView factory, or to one passed in directly. The wrapper keeps no
 * response state of its own. Each forwarding method sits between a matching AppMethodBeat.i and
 * AppMethodBeat.o call with the same id, so the Matrix tracer sees enter and exit events around
 * the delegate call.
 */
package com.miui.webkit_api;

import com.miui.webkit_api.provider.ResponseProvider;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.InputStream;
import java.util.Map;

public class WebResourceResponse {
    // Backing implementation supplied by the active WebView factory
    private ResponseProvider delegate;

    /**
     * Asks the factory provider to build the backing response from a MIME type, encoding and body
     * stream, so the factory provider must be available before this runs.
     */
    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        AppMethodBeat.i(11748);
        this.delegate = WebViewFactoryRoot.getFactoryProvider().createWebResourceResponse(mimeType, encoding, data);
        AppMethodBeat.o(11748);
    }

    /**
     * This overload also passes status, reason phrase and headers to the factory at construction
     * time.
     */
    public WebResourceResponse(String mimeType, String encoding, int statusCode, String reasonPhrase, Map<String, String> responseHeaders, InputStream data) {
        AppMethodBeat.i(11749);
        this.delegate = WebViewFactoryRoot.getFactoryProvider().createWebResourceResponse(mimeType, encoding, statusCode, reasonPhrase, responseHeaders, data);
        AppMethodBeat.o(11749);
    }

    /**
     * Adopts an existing provider without going through the factory and without trace markers; if
     * delegate is null, every later method throws NullPointerException.
     */
    public WebResourceResponse(ResponseProvider delegate) {
        this.delegate = delegate;
    }

    /**
     * Returns the result of the provider's getObject unchanged.
     */
    public Object getObject() {
        AppMethodBeat.i(11750);
        Object obj = this.delegate.getObject();
        AppMethodBeat.o(11750);
        return obj;
    }

    public void setMimeType(String mimeType) {
        AppMethodBeat.i(11751);
        this.delegate.setMimeType(mimeType);
        AppMethodBeat.o(11751);
    }

    public String getMimeType() {
        AppMethodBeat.i(11752);
        String mimeType = this.delegate.getMimeType();
        AppMethodBeat.o(11752);
        return mimeType;
    }

    public void setEncoding(String encoding) {
        AppMethodBeat.i(11753);
        this.delegate.setEncoding(encoding);
        AppMethodBeat.o(11753);
    }

    public String getEncoding() {
        AppMethodBeat.i(11754);
        String encoding = this.delegate.getEncoding();
        AppMethodBeat.o(11754);
        return encoding;
    }

    /**
     * Status code and reason phrase are set together in one provider call, with no separate setter
     * for either.
     */
    public void setStatusCodeAndReasonPhrase(int statusCode, String reasonPhrase) {
        AppMethodBeat.i(11755);
        this.delegate.setStatusCodeAndReasonPhrase(statusCode, reasonPhrase);
        AppMethodBeat.o(11755);
    }

    public int getStatusCode() {
        AppMethodBeat.i(11756);
        int statusCode = this.delegate.getStatusCode();
        AppMethodBeat.o(11756);
        return statusCode;
    }

    public String getReasonPhrase() {
        AppMethodBeat.i(11757);
        String reasonPhrase = this.delegate.getReasonPhrase();
        AppMethodBeat.o(11757);
        return reasonPhrase;
    }

    public void setResponseHeaders(Map<String, String> responseHeaders) {
        AppMethodBeat.i(11758);
        this.delegate.setResponseHeaders(responseHeaders);
        AppMethodBeat.o(11758);
    }

    public Map<String, String> getResponseHeaders() {
        AppMethodBeat.i(11759);
        Map<String, String> responseHeaders = this.delegate.getResponseHeaders();
        AppMethodBeat.o(11759);
        return responseHeaders;
    }

    public void setData(InputStream data) {
        AppMethodBeat.i(11760);
        this.delegate.setData(data);
        AppMethodBeat.o(11760);
    }

    public InputStream getData() {
        AppMethodBeat.i(11761);
        InputStream data = this.delegate.getData();
        AppMethodBeat.o(11761);
        return data;
    }
}
