package com.mivetia.android.core.ui.common_recycler_layout;

/**
 * Page callbacks of ViewPagerLayoutManager: the first page is laid out, a page settles as the
 * selected one (isBottom for the last item), a page leaves the screen (isNext when scrolling on).
 */
public interface OnPageChangeListener {
    void onInitComplete();

    void onPageSelected(int position, boolean isBottom);

    void onPageRelease(boolean isNext, int position);
}
