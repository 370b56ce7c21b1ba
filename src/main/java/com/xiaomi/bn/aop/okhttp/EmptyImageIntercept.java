/*
 * OkHttp interceptor that passes each request on unchanged and returns the downstream response as
 * is.
 */
package com.xiaomi.bn.aop.okhttp;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class EmptyImageIntercept implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
