/*
 * Configures services for the app's own server by joining NetConfig's parameter and signing
 * helpers with the shared ApiClient cookie jar.
 */
package com.mivetia.android.core.net;

import com.mivetia.android.core.utils.TestEnvUtils;

import java.util.Map;

import okhttp3.CookieJar;
import okhttp3.Request;

/**
 * The app's API server: the signed-in user's cookies, the common parameters and the signature on
 * every request.
 */
public class ServiceInfo extends NetConfig {

    @Override
    public String getBaseUrl() {
        // The test-environment check runs on every call rather than being stored.
        return TestEnvUtils.isTestEnv() ? "http://dev.app-server.example/" : "https://www.app-server.example/";
    }

    @Override
    public CookieJar getCookieJar() {
        // Returns the shared ApiClient, so cookies given to it reach every service built from this
        // config.
        return ApiClient.getInstance();
    }

    @Override
    public Map<String, String> getCommonQueryParams() {
        return getBaseParams();
    }

    @Override
    public Map<String, String> getExtraQueryParams(Request request) {
        return getParamsFromRequest(request);
    }
}
