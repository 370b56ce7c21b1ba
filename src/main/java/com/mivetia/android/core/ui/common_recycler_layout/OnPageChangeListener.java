package com.mivetia.android.core.ui.common_recycler_layout;

/**
 * Scroll callbacks: direction is a flag, and the first completely visible item is passed.
 */
public interface OnPageChangeListener {
    void onScrollStateChanged(boolean scrollingUp, int firstCompletelyVisibleItem);

    void onScrolled(int dx, boolean scrollingUp);

    void onScrollStopped();
}
