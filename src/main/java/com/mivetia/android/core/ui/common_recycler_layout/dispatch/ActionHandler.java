/*
 * Callback run for one action, given the context, action id, payload typed as T and the raising
 * view object.
 */
package com.mivetia.android.core.ui.common_recycler_layout.dispatch;

import android.content.Context;

import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject;

public interface ActionHandler<T> {

    void handle(Context context, int id, T data, ViewObject<?> vo);
}
