/*
 * Describes one backend for ServiceCreator. Subclasses must give a base URL and may add a cookie
 * jar, an interceptor, query parameters and a form-field rewrite. Two helpers serve them:
 * getBaseParams collects the app and device parameters, and getParamsFromRequest signs the query a
 * request carries. ServiceInfo wires the two into its common and extra parameters.
 */
package com.mivetia.android.core.net;

import android.os.Build;
import android.util.Pair;

import com.mivetia.android.core.utils.DebugUtils;
import com.xiaomi.bn.utils.coreutils.PackageUtils;
import com.mivetia.android.core.utils.DeviceUtils;
import com.mivetia.android.core.utils.SignUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import io.reactivex.rxjava3.functions.Function;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * What ServiceCreator needs to build a service: its base URL, and what every request of it
 * carries. Only the base URL is required; the rest add nothing unless overridden.
 */
public abstract class NetConfig {

    public abstract String getBaseUrl();

    public CookieJar getCookieJar() {
        return null;
    }

    public Interceptor getInterceptor() {
        return null;
    }

    /**
     * Query parameters added to every request that does not carry them already.
     */
    public Map<String, String> getCommonQueryParams() {
        return null;
    }

    /**
     * Query parameters computed from the request as it is about to go out.
     */
    public Map<String, String> getExtraQueryParams(Request request) {
        return null;
    }

    /**
     * A form field name and the function that rewrites its value before sending.
     */
    public Pair<String, Function<String, String>> getFormParamTransformer() {
        return null;
    }

    /**
     * The app's identity and device parameters.
     */
    protected Map<String, String> getBaseParams() {
        // A new map on each call, so a caller may add to it without affecting other requests.
        Map<String, String> params = new HashMap<>();
        params.put("deviceId", DeviceUtils.getDeviceHash());
        params.put("versionName", PackageUtils.getVersionName());
        params.put("versionCode", String.valueOf(PackageUtils.getAppVersionCode()));
        params.put("channel", DebugUtils.getChannel());
        params.put("os", "android");
        params.put("osVersion", DeviceUtils.getOsVersion());
        params.put("model", Build.MODEL);
        return params;
    }

    /**
     * The signature of the request's query: SignUtils over its parameters sorted by name.
     */
    protected Map<String, String> getParamsFromRequest(Request request) {
        HttpUrl url = request.url();
        // Sorted by name so that the signature does not depend on parameter order: b=2&a=1 and
        // a=1&b=2 sign alike.
        TreeMap<String, String> sorted = new TreeMap<>();
        for (String name : url.queryParameterNames()) {
            // queryParameter gives the first value of a repeated name, so later duplicates are not
            // signed.
            String value = url.queryParameter(name);
            // A name with no value, such as a bare flag, is signed with an empty string.
            sorted.put(name, value == null ? "" : value);
        }
        Map<String, String> params = new HashMap<>();
        // Only the sign is returned; the signed parameters stay on the url as they are.
        params.put("sign", SignUtils.signParams(sorted));
        return params;
    }
}
