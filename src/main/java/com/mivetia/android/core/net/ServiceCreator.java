/*
 * Builds and caches Retrofit service proxies for the network layer, each backed by an OkHttpClient
 * whose interceptors rewrite every request. getService creates the service's NetConfig, then the
 * proxy, under one static lock; building the proxy looks the config up again and fetches or builds
 * a client for that config class. Each client's chain adds common and extra query parameters,
 * rewrites one form field, fills a hashed device id, sets User-Agent and Host headers, logs in
 * debug mode and resolves names through HttpDnsResolver. A failed creation step is printed and
 * left uncached, so getService returns null and the next call retries.
 */
package com.mivetia.android.core.net;

import android.text.TextUtils;
import android.util.Pair;

import com.xiaomi.bn.aop.AopAutoTrackHelper;
import com.xiaomi.bn.utils.crypto.Md5Utils;
import com.xiaomi.bn.utils.logger.LogManager;
import com.mivetia.android.core.net.dns.HttpDnsResolver;
import com.mivetia.android.core.utils.DebugUtils;
import com.mivetia.android.core.utils.DeviceUtils;
import com.mivetia.android.core.utils.TestEnvUtils;
import com.mivetia.android.core.utils.executor.ExecutorManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import okhttp3.CookieJar;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ServiceCreator {
    /**
     * Guards all three caches; getService holds it across the whole creation path, and getConfig
     * re-enters it, which Java monitors allow.
     */
    private static final Object lock = new Object();
    /**
     * Keyed by the service class hash code, then by the class itself; each inner map normally
     * holds one entry, the proxy for that class.
     */
    private static final HashMap<Integer, HashMap<Class, Object>> serviceCache = new HashMap<>();
    /**
     * Keyed by the service class hash code, not the config class, so each service gets its own
     * NetConfig instance even when two services name the same config class.
     */
    private static final HashMap<Integer, NetConfig> configCache = new HashMap<>();
    /**
     * Keyed by the config class hash code, so services sharing a config class share one
     * OkHttpClient, built from whichever config instance arrived first.
     */
    private static final HashMap<Integer, OkHttpClient> clientCache = new HashMap<>();

    /**
     * The config must be cached before the service is resolved, because buildRetrofit reads it
     * back through getConfig.
     */
    public static <T> T getService(Class<T> service, Class<? extends NetConfig> config) {
        synchronized (lock) {
            // 配置和服务实例都以 service 类的 hashCode 为键缓存
            final int serviceHashCode = service.hashCode();
            if (configCache.get(serviceHashCode) == null) {
                putIfAbsent(configCache, serviceHashCode, () -> newConfig(config));
            }

            if (serviceCache.get(serviceHashCode) == null) {
                putIfAbsent(serviceCache, serviceHashCode, HashMap::new);
            }
            if (serviceCache.get(serviceHashCode).get(service) == null) {
                putIfAbsent(serviceCache.get(serviceHashCode), service, () -> resolveService(service));
            }
            // Unchecked cast; null when config or proxy creation failed, since putIfAbsent stores
            // nothing on failure.
            return (T) serviceCache.get(serviceHashCode).get(service);
        }
    }

    private static NetConfig newConfig(Class<? extends NetConfig> config) throws Exception {
        return config.newInstance();
    }

    private static Object resolveService(Class service) throws Exception {
        return createService(service);
    }

    private static <T> T createService(Class<T> service) {
        return buildRetrofit(service).create(service);
    }

    /**
     * Scalars is registered before Gson, so String and primitive bodies are converted as plain
     * text and every other type goes to Gson.
     */
    private static <T> Retrofit buildRetrofit(Class<T> service) {
        return new Retrofit.Builder()
                .client(getClient(getConfig(service)))
                .baseUrl(getConfig(service).getBaseUrl())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();
    }

    private static NetConfig getConfig(Class<?> service) {
        synchronized (lock) {
            return configCache.get(service.hashCode());
        }
    }

    /**
     * Reached only from within getService's lock; a config whose class is already cached reuses
     * that client even if this instance differs.
     */
    private static OkHttpClient getClient(NetConfig config) {
        final int configHashCode = config.getClass().hashCode();

        if (clientCache.get(configHashCode) == null) {
            putIfAbsent(clientCache, configHashCode, () -> createClient(config));
        }
        return clientCache.get(configHashCode);
    }

    private static OkHttpClient createClient(NetConfig config) throws Exception {
        return buildClient(config);
    }

    /**
     * Application interceptors run in the order added: common query params, logging, form rewrite,
     * device id, extra params, User-Agent and Host, the config's own interceptor, then the base
     * URL override.
     */
    private static OkHttpClient buildClient(NetConfig config) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        //公共 URL 参数拦截器
        builder.addInterceptor((Interceptor.Chain chain) -> configInterceptor(config, chain));

        //Cookie存储配置，由外部提供，即外部实现
        CookieJar cookieJar = config.getCookieJar();
        if (cookieJar != null)
            builder.cookieJar(cookieJar);

        //Dispatcher配置
        builder.dispatcher(new Dispatcher(ExecutorManager.cacheExecutor));

        //日志拦截器配置
        final HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(DebugUtils.isDebugMode() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        // As a network interceptor it logs the request after every application interceptor has
        // changed it.
        builder.addNetworkInterceptor(interceptor);

        // This one sits second in the application chain, so it sees the common query params but
        // none of the later rewrites.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(LogManager::error);
        loggingInterceptor.setLevel(DebugUtils.isDebugMode() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(loggingInterceptor);

        builder.addInterceptor((Interceptor.Chain chain) -> interceptParams(config, chain));
        builder.addInterceptor((Interceptor.Chain chain) -> interceptDeviceId(chain));
        builder.addInterceptor((Interceptor.Chain chain) -> interceptHeaders(config, chain));
        builder.addInterceptor((Interceptor.Chain chain) -> interceptUserAgent(config, chain));
        //自定义拦截器配置，由外部提供
        Interceptor extraInterceptor = config.getInterceptor();
        if (extraInterceptor != null)
            builder.addInterceptor(extraInterceptor);
        //Base URL setting: sends every request to the server the setting names, if any
        builder.addInterceptor(new BaseUrlInterceptor());
        //HttpDns配置
        builder.dns(new HttpDnsResolver());
        AopAutoTrackHelper.build(builder);
        return builder.build();
    }

    private static Response configInterceptor(NetConfig config, Interceptor.Chain chain) throws IOException {
        return transformAndProceed(chain, (Interceptor.Chain chain2) -> addConfigHeaders(config, chain2));
    }

    /**
     * Existing parameters win: URL ?a=1 with common params {a=2, b=3} leaves a=1 and adds b=3
     * only.
     */
    private static HttpUrl addConfigHeaders(NetConfig config, Interceptor.Chain chain) throws Throwable {
        final HttpUrl request = chain.request().url();
        final HttpUrl.Builder newBuilder = request.newBuilder();

        final Map<String, String> commonHeaders = config.getCommonQueryParams();
        if (commonHeaders != null) {
            for (Map.Entry<String, String> entry : commonHeaders.entrySet()) {
                if (request.queryParameter(entry.getKey()) == null) {
                    newBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        return newBuilder.build();
    }

    private static Response interceptParams(NetConfig config, Interceptor.Chain chain) throws IOException {
        return addParams(config, chain);
    }

    private static Response interceptHeaders(NetConfig config, Interceptor.Chain chain) throws IOException {
        return transformAndProceed(chain, (Interceptor.Chain chain2) -> addHeaders(config, chain2));
    }

    /**
     * Appended without checking what is present, so ?a=1 with extra params {a=2} becomes ?a=1&a=2;
     * the config may inspect the current request to choose them.
     */
    private static HttpUrl addHeaders(NetConfig config, Interceptor.Chain chain) throws Throwable {
        final HttpUrl.Builder newBuilder = chain.request().url().newBuilder();
        final Map<String, String> additionalHeaders = config.getExtraQueryParams(chain.request());
        if (additionalHeaders != null) {
            for (Map.Entry<String, String> entry : additionalHeaders.entrySet()) {
                newBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return newBuilder.build();
    }

    /**
     * User-Agent is always replaced; the Host header is added only when the base URL lacks the
     * literal checked, its value chosen by the test environment flag.
     */
    private static Response interceptUserAgent(NetConfig config, Interceptor.Chain chain) throws IOException {
        final String testBaseUrl = config.getBaseUrl();
        final boolean isTestEnv = testBaseUrl.contains("feed.partner.example");
        final Request request = isTestEnv ?
                chain.request().newBuilder().removeHeader("User-Agent")
                        .addHeader("User-Agent", HttpClientFactory.getInstance().getUserAgent())
                        .build()
                :
                chain.request().newBuilder().removeHeader("User-Agent")
                        .addHeader("User-Agent", HttpClientFactory.getInstance().getUserAgent())
                        .addHeader("host", TestEnvUtils.isTestEnv() ? "dev.app-server.example" : "www.app-server.example")
                        .build();
        return chain.proceed(request);
    }

    /**
     * Any Throwable from the transformer or from proceed is rethrown as an IOException, the only
     * checked type an interceptor may throw, so an IOException from proceed ends up wrapped inside
     * another.
     */
    private static Response transformAndProceed(
            Interceptor.Chain chain,
            io.reactivex.rxjava3.functions.Function<Interceptor.Chain, HttpUrl> headersTransformer
    ) throws IOException {
        try {
            final HttpUrl newTransformedRequest = headersTransformer.apply(chain);
            final Request newRequest = chain.request().newBuilder().url(newTransformedRequest).build();
            return chain.proceed(newRequest);
        } catch (Throwable e) {
            throw new IOException(e);
        }
    }

    /**
     * Rewrites the single form field named by the pair's first element through its function,
     * keeping the order of every other field.
     */
    private static Response addParams(NetConfig config, Interceptor.Chain chain) throws IOException {
        try {
            final Request request = chain.request();
            final Pair<String, io.reactivex.rxjava3.functions.Function<String, String>> commonParams = config.getFormParamTransformer();
            if (commonParams == null) {
                return chain.proceed(request);
            }
            final RequestBody body = request.body();
            // Requests without a body, or with a JSON or multipart body, pass through unchanged.
            if (!(body instanceof FormBody)) {
                return chain.proceed(request);
            }
            final FormBody formBody = (FormBody) body;
            final int formSize = formBody.size();
            // Parameters is 0
            if (formSize == 0) {
                return chain.proceed(request);
            }
            final FormBody.Builder newFormBuilder = new FormBody.Builder();
            for (int i = 0; i < formSize; i++) {
                final String name = formBody.name(i);
                final String value = formBody.value(i);
                // Such fields are dropped from the rebuilt form rather than copied.
                if (name == null || value == null) {
                    continue;
                }
                if (Objects.equals(commonParams.first, name)) {
                    try {
                        // Example: form x=1&sign=abc with pair (sign, f) sends x=1&sign=f(abc); if
                        // f throws, abc is sent as is.
                        newFormBuilder.add(name, commonParams.second.apply(value));
                    } catch (Exception e) {
                        newFormBuilder.add(name, value);
                        e.printStackTrace();
                    }
                } else {
                    newFormBuilder.add(name, value);
                }
            }
            // post() replaces the body and also sets the method to POST, whatever the request used
            // before.
            final Request newCommonReq = request.newBuilder().post(newFormBuilder.build()).build();
            return chain.proceed(newCommonReq);
        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure in this interceptor, including one from proceed, is printed and fails
            // the call as an IOException, the only kind OkHttp lets an interceptor throw.
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
    }

    private static Response interceptDeviceId(Interceptor.Chain chain) throws IOException {
        return transformAndProceed(chain, (Interceptor.Chain chain2) -> addDeviceId(chain2));
    }

    /**
     * Only hosts containing "feed" are touched, and the uid lookup path is skipped.
     */
    private static HttpUrl addDeviceId(Interceptor.Chain chain) throws Throwable {
        final HttpUrl.Builder newBuilder = chain.request().url().newBuilder();
        final HttpUrl request = chain.request().url();
        if (!request.host().contains("feed") || request.encodedPath().equals("/api/v4/uid/get")) {
            return newBuilder.build();
        }
        final String imei = request.queryParameter("imei");
        final String oaid = request.queryParameter("oaid");
        // Missing and empty both count: ?imei=&oaid= loses the empty imei and gains imei set to
        // the MD5 of the Android id; a non-empty imei or oaid keeps the URL as is.
        if (TextUtils.isEmpty(imei) && TextUtils.isEmpty(oaid)) {
            newBuilder.removeAllQueryParameters("imei");
            newBuilder.addQueryParameter("imei", Md5Utils.md5String(DeviceUtils.getUniqueAndroidId()));
            return newBuilder.build();
        }
        return newBuilder.build();
    }

    /**
     * A null or throwing provider leaves the key absent, so callers that read back get null and a
     * later call tries again; not thread-safe alone, so callers hold the lock.
     */
    private static <K, V> void putIfAbsent(HashMap<K, V> cache, K key, Callable<V> valueProvider) {
        if (cache.get(key) != null) {
            return;
        }
        try {
            cache.put(key, valueProvider.call());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
