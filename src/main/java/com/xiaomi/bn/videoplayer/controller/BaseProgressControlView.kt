/*
 * Declares the progress area a status view must provide and leaves all behaviour to subclasses:
 * seek-bar values from integer times, a bottom buffering indicator, small and large bottom seek
 * bars, and hiding the panel.
 */
package com.xiaomi.bn.videoplayer.controller

import android.content.Context
import com.meituan.robust.ChangeQuickRedirect
import com.xiaomi.bn.videoplayer.widget.StatusView

abstract class BaseProgressControlView(context: Context, mediaController: MediaController) : StatusView(context, mediaController) {


    abstract fun setProgressBarValue(currentTime: Int,totalTime:Int)

    abstract fun showBottomBufferingView(showBuffering: Boolean)

    /**
     * Callers that omit show pass false.
     */
    abstract fun showBottomSmallSeekBar(show:Boolean = false)

    abstract fun showBottomLargeSeekBar()

    abstract fun hideProgressControllerView()

    companion object {
        // Robust hot-fix redirect
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
