/*
 * Callback through which a view object reports an action: its class, an action id, payload data
 * and the instance itself.
 */
package com.mivetia.android.core.ui.common_recycler_layout.action;

import android.content.Context;

import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject;

public interface ActionListener {

    void onActionRaised(Context context, Class<? extends ViewObject> source, int id, Object data, ViewObject<?> vo);
}
