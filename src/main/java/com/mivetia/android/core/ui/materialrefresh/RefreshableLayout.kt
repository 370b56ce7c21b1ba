/*
 * Common contract for refresh containers: toggle or query refresh state, enable the container,
 * register listeners and set loading text.
 */
package com.mivetia.android.core.ui.materialrefresh

interface RefreshableLayout {
    fun setRefreshing(refreshing: Boolean)

    fun stopRefreshing()

    fun addRefreshListener(refreshListener: RefreshListener)

    fun setLoadingDesc(loadingDesc: String)

    fun isRefreshing(): Boolean

    fun setEnabled(enabled: Boolean)
}
