package com.mivetia.android.core.ui.common_recycler_layout.config

import com.mivetia.android.core.AppResources

/**
 * Uses the swipe refresh layout, sharing the dark-mode empty and error views with
 * MaterialRefreshResources.
 */
class SwipeRefreshResources : RecyclerLayoutResources {

    override fun getRefreshLayoutRes(): Int {
        return AppResources.Layout2.common_recycler_layout_with_swipe_refresh_2
    }

    override fun getEmptyLayoutRes(): Int {
        return AppResources.Layout2.recycler_empty_view_with_dark_mode
    }

    override fun getErrorLayoutRes(): Int {
        return AppResources.Layout2.recycler_error_view_with_dark_mode
    }
}
