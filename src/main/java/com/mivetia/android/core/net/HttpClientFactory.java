/*
 * Builds the User-Agent string on the first call and caches it in the singleton for every later
 * call.
 */
package com.mivetia.android.core.net;

import android.content.Context;
import android.os.Build;

import com.xiaomi.bn.utils.coreutils.AppContext;

/**
 * The User-Agent the app's requests carry: app package and version, Android release and model.
 */
public class HttpClientFactory {
    private static final HttpClientFactory instance = new HttpClientFactory();

    private String userAgent;

    public static HttpClientFactory getInstance() {
        return instance;
    }

    public synchronized String getUserAgent() {
        // The method is synchronized so that concurrent first calls build the string only once.
        if (userAgent == null) {
            Context context = AppContext.getContext();
            String versionName = "";
            try {
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                // If the package lookup fails, the version stays empty and the string reads
                // package/ (Linux; Android release; model).
                e.printStackTrace();
            }
            userAgent = context.getPackageName() + "/" + versionName
                    + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        }
        return userAgent;
    }
}
