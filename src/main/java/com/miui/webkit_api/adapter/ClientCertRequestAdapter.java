/*
 * Exposes an android.webkit.ClientCertRequest through the library's own ClientCertRequest type by
 * forwarding each query (key types, principals, host, port) and each answer (proceed, ignore,
 * cancel) to the wrapped platform object. Every override puts AppMethodBeat.i and AppMethodBeat.o,
 * with one id per method, around its single forwarded call.
 */
package com.miui.webkit_api.adapter;

import com.miui.webkit_api.ClientCertRequest;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public class ClientCertRequestAdapter extends ClientCertRequest {
    private android.webkit.ClientCertRequest delegate;

    /**
     * Package-private, so only code in this package can wrap a platform request; the delegate is
     * stored as given, with no null check, and every method dereferences it.
     */
    ClientCertRequestAdapter(android.webkit.ClientCertRequest delegate) {
        this.delegate = delegate;
    }

    /**
     * Package-private accessor that hands the wrapped platform request back to other code in this
     * package.
     */
    android.webkit.ClientCertRequest getDelegate() {
        return delegate;
    }

    @Override
    public String[] getKeyTypes() {
        AppMethodBeat.i(13075);
        // The result is held in ret so that AppMethodBeat.o runs after the delegate call but
        // before returning; the same pattern repeats in each getter.
        String[] ret = delegate.getKeyTypes();
        AppMethodBeat.o(13075);
        return ret;
    }

    @Override
    public Principal[] getPrincipals() {
        AppMethodBeat.i(13076);
        Principal[] ret = delegate.getPrincipals();
        AppMethodBeat.o(13076);
        return ret;
    }

    @Override
    public String getHost() {
        AppMethodBeat.i(13077);
        String ret = delegate.getHost();
        AppMethodBeat.o(13077);
        return ret;
    }

    @Override
    public int getPort() {
        AppMethodBeat.i(13078);
        int ret = delegate.getPort();
        AppMethodBeat.o(13078);
        return ret;
    }

    @Override
    public void proceed(PrivateKey privateKey, X509Certificate[] chain) {
        AppMethodBeat.i(13079);
        // The key and chain pass through unchanged, and the adapter keeps no record of which
        // answer was given.
        delegate.proceed(privateKey, chain);
        AppMethodBeat.o(13079);
    }

    @Override
    public void ignore() {
        AppMethodBeat.i(13080);
        delegate.ignore();
        AppMethodBeat.o(13080);
    }

    @Override
    public void cancel() {
        AppMethodBeat.i(13081);
        delegate.cancel();
        AppMethodBeat.o(13081);
    }
}
