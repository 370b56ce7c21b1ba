/*
 * Replaces each request's scheme, host and port with those of a system property, which is read
 * afresh for every request.
 */
package com.mivetia.android.core.net;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The base-URL setting: when the system property yiyi.api.base names a server (for example
 * http://127.0.0.1:8080/, the server stand-in), every request goes to it, path and query kept;
 * without it requests go where the code sends them.
 */
public class BaseUrlInterceptor implements Interceptor {
    public static final String PROPERTY = "yiyi.api.base";

    public static HttpUrl getBaseUrl() {
        String value = System.getProperty(PROPERTY);
        // An unset or empty property, or one that HttpUrl.parse cannot read, gives null, and null
        // leaves requests untouched.
        return TextUtils.isEmpty(value) ? null : HttpUrl.parse(value);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl base = getBaseUrl();
        if (base == null) {
            return chain.proceed(request);
        }
        // Only scheme, host and port come from the base, and any path in the base is ignored, so a
        // request for /api/v1/config/android keeps that path and its query.
        HttpUrl url = request.url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
