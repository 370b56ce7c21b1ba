// Stand-in for the MIUI web view SDK (com.miui.webkit_api, served by no registry), running over
// android.webkit through the adapter classes in com.miui.webkit_api.adapter. Called members only.
package com.miui.webkit_api.adapter;

import com.miui.webkit_api.ValueCallback;

public class ValueCallbackWrapper<T> implements android.webkit.ValueCallback<T> {
    private final ValueCallback<T> callback;

    ValueCallbackWrapper(ValueCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(T value) {
        callback.onReceiveValue(value);
    }
}
