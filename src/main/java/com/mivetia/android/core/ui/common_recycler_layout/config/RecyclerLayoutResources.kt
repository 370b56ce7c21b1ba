/*
 * Chooses which layout resources a recycler screen inflates for its refresh container, empty state
 * and error state.
 */
package com.mivetia.android.core.ui.common_recycler_layout.config

/**
 * @Description: 自定义刷新layout的资源文件
 */
interface RecyclerLayoutResources {
    fun getRefreshLayoutRes(): Int
    fun getEmptyLayoutRes(): Int
    fun getErrorLayoutRes(): Int
}
