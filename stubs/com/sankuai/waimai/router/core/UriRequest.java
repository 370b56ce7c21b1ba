// Stand-in for the router library (WMRouter): one route request, a context, a uri and a map of
// fields that handlers and interceptors read and write.
package com.sankuai.waimai.router.core;

import android.content.Context;
import android.net.Uri;

import com.sankuai.waimai.router.Router;

import java.util.HashMap;

public class UriRequest {
    public static final String FIELD_ERROR_MSG = "com.sankuai.waimai.router.core.error.msg";
    public static final String FIELD_RESULT_CODE = "com.sankuai.waimai.router.core.result";
    public static final String FIELD_COMPLETE_LISTENER = "com.sankuai.waimai.router.core.CompleteListener";
    public static final String FIELD_FROM = "com.sankuai.waimai.router.from";

    private final Context mContext;
    private Uri mUri;
    private final HashMap<String, Object> mFields;
    private boolean mSkipInterceptors;

    public UriRequest(Context context, Uri uri) {
        this(context, uri, new HashMap<String, Object>());
    }

    public UriRequest(Context context, String uri) {
        this(context, parseUriSafely(uri), new HashMap<String, Object>());
    }

    public UriRequest(Context context, Uri uri, HashMap<String, Object> extra) {
        mContext = context;
        mUri = uri == null ? Uri.EMPTY : uri;
        mFields = extra == null ? new HashMap<String, Object>() : extra;
    }

    private static Uri parseUriSafely(String uri) {
        return uri == null || uri.isEmpty() ? Uri.EMPTY : Uri.parse(uri.trim());
    }

    public Context getContext() {
        return mContext;
    }

    public Uri getUri() {
        return mUri;
    }

    public void setUri(Uri uri) {
        mUri = uri == null ? Uri.EMPTY : uri;
    }

    /** "scheme://host", lower case, empty parts as "". */
    public String schemeHost() {
        String scheme = mUri.getScheme();
        String host = mUri.getHost();
        return (scheme == null ? "" : scheme.toLowerCase()) + "://" + (host == null ? "" : host.toLowerCase());
    }

    public <T> UriRequest putField(String key, T val) {
        if (key != null && val != null) {
            mFields.put(key, val);
        }
        return this;
    }

    public <T> UriRequest putFieldIfAbsent(String key, T val) {
        if (key != null && val != null && !mFields.containsKey(key)) {
            mFields.put(key, val);
        }
        return this;
    }

    public boolean hasField(String key) {
        return mFields.containsKey(key);
    }

    public <T> T getField(Class<T> clazz, String key) {
        return getField(clazz, key, null);
    }

    /**
     * A stored value of another type gives the default here without a word; WMRouter's UriRequest
     * reports the ClassCastException through its Debugger before falling back to the default.
     */
    public <T> T getField(Class<T> clazz, String key, T defaultValue) {
        Object field = mFields.get(key);
        if (field != null && clazz.isInstance(field)) {
            return clazz.cast(field);
        }
        return defaultValue;
    }

    public int getIntField(String key, int defaultValue) {
        return getField(Integer.class, key, defaultValue);
    }

    public boolean getBooleanField(String key, boolean defaultValue) {
        return getField(Boolean.class, key, defaultValue);
    }

    public String getStringField(String key) {
        return getField(String.class, key, null);
    }

    public String getStringField(String key, String defaultValue) {
        return getField(String.class, key, defaultValue);
    }

    public UriRequest setErrorMessage(String message) {
        return putField(FIELD_ERROR_MSG, message);
    }

    public UriRequest setResultCode(int code) {
        return putField(FIELD_RESULT_CODE, code);
    }

    public int getResultCode() {
        return getIntField(FIELD_RESULT_CODE, UriResult.CODE_ERROR);
    }

    public UriRequest onComplete(OnCompleteListener listener) {
        return putField(FIELD_COMPLETE_LISTENER, listener);
    }

    public OnCompleteListener getOnCompleteListener() {
        return getField(OnCompleteListener.class, FIELD_COMPLETE_LISTENER);
    }

    public UriRequest skipInterceptors() {
        mSkipInterceptors = true;
        return this;
    }

    public boolean isSkipInterceptors() {
        return mSkipInterceptors;
    }

    public void start() {
        Router.startUri(this);
    }

    @Override
    public String toString() {
        return mUri.toString();
    }
}
