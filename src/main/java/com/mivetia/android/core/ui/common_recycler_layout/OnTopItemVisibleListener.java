package com.mivetia.android.core.ui.common_recycler_layout;

/**
 * Single callback, onTopItemVisible, for when the top item becomes visible.
 */
public interface OnTopItemVisibleListener {
    void onTopItemVisible();
}
