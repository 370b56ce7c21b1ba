/*
 * Exposes an android.webkit.WebStorage through the library's WebStorage type, forwarding each
 * origin query, quota change and deletion to the wrapped platform object. Results that the
 * platform delivers through a callback reach the caller's library ValueCallback via a
 * ValueCallbackWrapper that adapts it to the platform callback type. Each method is bracketed by
 * AppMethodBeat.i and AppMethodBeat.o with its own id.
 */
package com.miui.webkit_api.adapter;

import com.miui.webkit_api.ValueCallback;
import com.miui.webkit_api.WebStorage;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Map;

public class WebStorageAdapter extends WebStorage {
    private android.webkit.WebStorage delegate;

    public WebStorageAdapter(android.webkit.WebStorage webStorage) {
        this.delegate = webStorage;
    }

    @Override
    public void getOrigins(ValueCallback<Map> callback) {
        AppMethodBeat.i(13082);
        // Unlike the two methods below, the callback is wrapped even when it is null, so the
        // platform always receives a non-null wrapper here.
        delegate.getOrigins(new ValueCallbackWrapper<>(callback));
        AppMethodBeat.o(13082);
    }

    @Override
    public void getUsageForOrigin(String origin, ValueCallback<Long> callback) {
        AppMethodBeat.i(13083);
        // A null callback stays null instead of becoming a wrapper around null, so the platform is
        // handed no callback at all.
        android.webkit.ValueCallback wrapper = callback != null ? (new ValueCallbackWrapper<>(callback)) : null;
        delegate.getUsageForOrigin(origin, wrapper);
        AppMethodBeat.o(13083);
    }

    @Override
    public void getQuotaForOrigin(String origin, ValueCallback<Long> callback) {
        AppMethodBeat.i(13084);
        android.webkit.ValueCallback wrapper = callback != null ? (new ValueCallbackWrapper<>(callback)) : null;
        delegate.getQuotaForOrigin(origin, wrapper);
        AppMethodBeat.o(13084);
    }

    @Override
    public void setQuotaForOrigin(String origin, long quota) {
        AppMethodBeat.i(13085);
        // Origin and quota are forwarded as given, with no range or null check here.
        delegate.setQuotaForOrigin(origin, quota);
        AppMethodBeat.o(13085);
    }

    @Override
    public void deleteOrigin(String origin) {
        AppMethodBeat.i(13086);
        delegate.deleteOrigin(origin);
        AppMethodBeat.o(13086);
    }

    @Override
    public void deleteAllData() {
        AppMethodBeat.i(13087);
        delegate.deleteAllData();
        AppMethodBeat.o(13087);
    }
}
