/*
 * Lazily builds and caches one OkHttpClient. Its async calls run on ExecutorManager's cache
 * executor, and its requests pass through BaseUrlInterceptor.
 */
package com.mivetia.android.core.net;

import com.mivetia.android.core.utils.executor.ExecutorManager;
import com.xiaomi.bn.aop.AopAutoTrackHelper;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * One plain OkHttpClient for callers that build their own Retrofit.
 */
public class HttpClientManager {
    private static final HttpClientManager instance = new HttpClientManager();

    private OkHttpClient okHttpClient;

    public static HttpClientManager getInstance() {
        return instance;
    }

    /**
     * The method is synchronized so that two first callers cannot build two clients.
     */
    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .dispatcher(new Dispatcher(ExecutorManager.cacheExecutor))
                    .addInterceptor(new BaseUrlInterceptor());
            // Receives the builder before build(), so whatever it adds is part of the single
            // cached client.
            AopAutoTrackHelper.build(builder);
            okHttpClient = builder.build();
        }
        return okHttpClient;
    }
}
