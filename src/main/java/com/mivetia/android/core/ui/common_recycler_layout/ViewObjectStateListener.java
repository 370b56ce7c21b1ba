/*
 * Two callbacks, each receiving the single ViewObject involved: one for an addition, one for a
 * removal.
 */
package com.mivetia.android.core.ui.common_recycler_layout;

import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject;

/**
 * viewObject 状态监听
 */
public interface ViewObjectStateListener {
    void onItemAdded(ViewObject viewObject);

    void onItemRemoved(ViewObject viewObject);

}
