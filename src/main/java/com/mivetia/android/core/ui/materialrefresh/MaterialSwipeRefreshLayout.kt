/*
 * Pull-to-refresh container that implements RefreshableLayout on top of SwipeRefreshLayout. One
 * platform refresh callback, set in init, passes each user pull on to every added listener in the
 * order they were added. isRefreshing and setEnabled come from the inherited methods.
 */
package com.mivetia.android.core.ui.materialrefresh

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.xiaomi.bn.utils.coreutils.ScreenUtils

/**
 * @Description: SwipeRefreshLayout的扩展，添加了listeners支持
 */
class MaterialSwipeRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SwipeRefreshLayout(context, attrs), RefreshableLayout {

    private val listeners: ArrayList<RefreshListener> = ArrayList()

    init {
        setOnRefreshListener {
            listeners.forEach{
                it.onRefresh()
            }
        }
        // The spinner travels from 64dp to 128dp from the top and does not scale.
        this.setProgressViewOffset(false, ScreenUtils.dpToPx(64f), ScreenUtils.dpToPx(128f))
    }

    /**
     * Setting refreshing from code shows or hides the spinner but does not call the listeners.
     */
    override fun setRefreshing(refreshing: Boolean) {
        super.setRefreshing(refreshing)
    }

    override fun stopRefreshing() {
        setRefreshing(false)
    }

    override fun addRefreshListener(refreshListener: RefreshListener) {
        listeners.add(refreshListener)
    }

    override fun setLoadingDesc(loadingDesc: String) {
        // This layout shows no loading text
    }
}
