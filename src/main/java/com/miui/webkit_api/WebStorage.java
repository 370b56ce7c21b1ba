/*
 * Exposes a single shared storage manager whose implementation comes from the WebView factory,
 * with results for origins, quotas and usage delivered through ValueCallback.
 */
package com.miui.webkit_api;

import java.util.Map;

public abstract class WebStorage {
    private static WebStorage instance;

    public interface QuotaUpdater {
        void updateQuota(long quota);
    }

    public abstract void deleteAllData();

    public abstract void deleteOrigin(String origin);

    public abstract void getOrigins(ValueCallback<Map> callback);

    public abstract void getQuotaForOrigin(String origin, ValueCallback<Long> callback);

    public abstract void getUsageForOrigin(String origin, ValueCallback<Long> callback);

    public abstract void setQuotaForOrigin(String origin, long quota);

    /**
     * The first call fetches the implementation and caches it in the static field, and later calls
     * reuse it; if the factory returns null, the next call asks the factory again.
     */
    public static WebStorage getInstance() {
        if (instance == null) {
            instance = WebViewFactoryRoot.getFactoryProvider().getWebStorage();
        }
        return instance;
    }
}
