/*
 * A process-wide cookie jar. setCookies replaces the cookie map and clearCookies empties it. Every
 * outgoing request gets each stored pair as a cookie.
 */
package com.mivetia.android.core.net;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Holds the sign-in cookies UserManager hands over and sends them with every API request.
 */
public class ApiClient implements CookieJar {
    private static final ApiClient instance = new ApiClient();

    /**
     * The map is concurrent because requests read it on network threads while setCookies or
     * clearCookies may run on another thread; ConcurrentHashMap also rejects null keys and values,
     * hence the null check.
     */
    private final Map<String, String> cookies = new ConcurrentHashMap<>();

    public static ApiClient getInstance() {
        return instance;
    }

    public void setCookies(Map<String, String> values) {
        cookies.clear();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                cookies.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public void clearCookies() {
        cookies.clear();
    }

    /**
     * Cookies set by responses are dropped, so only setCookies and clearCookies change what is
     * sent.
     */
    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> list) {
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        if (cookies.isEmpty()) {
            return Collections.emptyList();
        }
        List<Cookie> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : cookies.entrySet()) {
            // Each cookie takes the request's host as its domain, so it matches whatever host the
            // request goes to.
            list.add(new Cookie.Builder().name(entry.getKey()).value(entry.getValue()).domain(url.host()).build());
        }
        return list;
    }
}
