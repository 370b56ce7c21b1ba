package com.mivetia.android.core.ui.common_recycler_layout.config

import com.mivetia.android.core.AppResources

/**
 * Uses the material refresh layout, sharing the dark-mode empty and error views with
 * SwipeRefreshResources.
 */
class MaterialRefreshResources : RecyclerLayoutResources {

    override fun getRefreshLayoutRes(): Int {
        return AppResources.Layout2.common_recycler_layout_with_material_refresh
    }

    override fun getEmptyLayoutRes(): Int {
        return AppResources.Layout2.recycler_empty_view_with_dark_mode
    }

    override fun getErrorLayoutRes(): Int {
        return AppResources.Layout2.recycler_error_view_with_dark_mode
    }
}
