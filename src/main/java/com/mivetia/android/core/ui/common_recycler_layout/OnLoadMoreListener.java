/*
 * Callback asking for more items, given the total item count and the largest last visible
 * position.
 */
package com.mivetia.android.core.ui.common_recycler_layout;

public interface OnLoadMoreListener {
    void loadMore(int mTotalItemCount, int mMaxLastVisibleItemPosition);
}
