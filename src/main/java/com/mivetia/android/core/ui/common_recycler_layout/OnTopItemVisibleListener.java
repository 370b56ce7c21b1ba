package com.mivetia.android.core.ui.common_recycler_layout;

/**
 * Single callback, onRefresh, for when the top item becomes visible.
 */
public interface OnTopItemVisibleListener {
    void onRefresh();
}
