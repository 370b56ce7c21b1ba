/*
 * Reads and edits query parameters of a Uri. getQueryParameters builds a name-to-value map,
 * getQueryParameter looks up one name in that map, and addQueryParameter uses the lookup to choose
 * between appending and replacing.
 */
package com.xiaomi.bn.utils.coreutils;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class UriUtils {

    // replace conditions parameter
    public static Uri addQueryParameter(Uri url, String key, String value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, key, value}, null, changeRedirect, true, 913, new Class[]{Uri.class, String.class, String.class}, Uri.class);
        if (result.isSupported) {
            return (Uri) result.result;
        }
        String oldQuery = url.getEncodedQuery();
        if(TextUtils.isEmpty(oldQuery)) {
            return url.buildUpon().appendQueryParameter(key, value).build();
        }

        // An empty value counts as absent because getQueryParameters skips empty values. A present
        // "k=" therefore gets a second k appended.
        String old = getQueryParameter(url, key);
        if(TextUtils.isEmpty(old)) {
            return url.buildUpon().appendQueryParameter(key, value).build();
        }
        // Text replacement in the encoded query, with the value inserted as given. Example:
        // "q=a&p=1" with key q and value b becomes "q=b&p=1".
        String newQuery = oldQuery.replace(key + "=" + old, key + "=" + value);
        return url.buildUpon().encodedQuery(newQuery).build();
    }

    public static String getQueryParameter(Uri url, String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, key}, null, changeRedirect, true, 914, new Class[]{Uri.class, String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        Map<String, String> queryMap = getQueryParameters(url);
        // Returns null for a missing name and also for one with an empty value.
        if(!queryMap.containsKey(key)) {
            return null;
        }
        return queryMap.get(key);
    }

    public static Map<String, String> getQueryParameters(Uri url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, null, changeRedirect, true, 915, new Class[]{Uri.class}, Map.class);
        if (result.isSupported) {
            return (Map) result.result;
        }
        Map<String, String> queryMap = new HashMap<>();

        Set<String> queryNameSet = url.getQueryParameterNames();
        if(queryNameSet == null || queryNameSet.size() == 0) {
            return queryMap;
        }
        for(String queryName : queryNameSet) {
            // Returns the first decoded value, so a repeated name keeps only its first value.
            String queryValue = url.getQueryParameter(queryName);
            if(!TextUtils.isEmpty(queryValue)) {
                queryMap.put(queryName, queryValue);
            }
        }
        return queryMap;
    }
    public static ChangeQuickRedirect changeRedirect;
}
