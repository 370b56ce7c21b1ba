/*
 * Supplies the layouts for a recycler screen that uses the material refresh container, with the
 * same dark-mode empty and error views as SwipeRefreshResources.
 */
package com.mivetia.android.core.ui.common_recycler_layout.config

import com.mivetia.android.core.R

class MaterialRefreshResources : RecyclerLayoutResources {

    override fun getRefreshLayoutRes(): Int {
        return R.layout.common_recycler_layout_with_material_refresh
    }

    override fun getEmptyLayoutRes(): Int {
        return R.layout.recycler_empty_view_with_dark_mode
    }

    override fun getErrorLayoutRes(): Int {
        return R.layout.recycler_error_view_with_dark_mode
    }
}
