/*
 * Fades a player's control panel in and out and hides it again after a timeout. Subclasses supply
 * the panel through getControlPanel and build it in initView and initListener, which run during
 * construction. onVideoClick toggles the panel. A temporary show posts the single
 * hideControllerView Runnable, which postHideControllerView reschedules and
 * removeHideControllerView cancels, also on detach. Showing the panel sets mediaController's muted
 * flag to true and hiding it sets the flag to false, and each method first lets a Robust hot patch
 * take the call.
 */
package com.xiaomi.bn.videoplayer.controller

import android.content.Context
import android.view.View
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.xiaomi.bn.videoplayer.util.ViewFadeAnimator
import com.xiaomi.bn.videoplayer.util.ViewUtils
import com.xiaomi.bn.videoplayer.widget.StatusView

abstract class BaseControlView(context: Context, mediaController: MediaController) : StatusView(context, mediaController) {
    private val playerViewAnimation = ViewFadeAnimator()

    abstract fun getControlPanel(): View

    abstract fun updateControllerView(forceShow: Boolean)

    abstract fun setViewData(title:String,artist:String)

    abstract fun updatePlayTime(currentTime: Long,totalTime: Long)

    abstract fun setPlayTimeContent(currentTime: Long, totalTime: Long)

    abstract fun setPlayImage(isPlay: Boolean)

    abstract fun initView()

    abstract fun initListener()

    abstract fun showTimeLayout(show:Boolean)

    open fun supportScale(): Boolean = false

    open fun isScaleUp(): Boolean = false

    open fun showScaleIcon(show: Boolean) {

    }

    open fun setProgressBarParams(params: Int) {

    }

    open fun setSoundState(isSound: Boolean) {

    }

    /**
     * Runs in declaration order: after playerViewAnimation, but before the hideControllerView
     * Runnable below and before any subclass property. So initView and initListener must not post
     * or cancel the hide task, and must not read subclass fields.
     */
    init {
        initView()
        initListener()
    }

    /**
     * Returns true, or the patch result when a patch supports the call. Cancelling the pending
     * hide first stops a timer from an earlier show from acting after this tap.
     */
    open fun onVideoClick(): Boolean {
        val patchRedirect = 1266
        val patchProxyResult: PatchProxyResult =
            PatchProxy.proxy(
                arrayOfNulls(0),
                this,
                changeQuickRedirect,
                false,
                patchRedirect,
                arrayOfNulls(0),
                java.lang.Boolean.TYPE
            )
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }

        removeHideControllerView()
        // INVISIBLE and GONE both count as hidden and lead to a temporary show.
        if (getControlPanel().visibility != View.VISIBLE) {
            showControllerViewTemporary()
        } else {
            hideControllerView()
        }
        return true
    }


    /**
     * Hides at once without a fade and leaves any posted hide task queued.
     */
    fun hideControllerViewWithNoAnimation() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 1267, arrayOfNulls<Class<*>>(0),
                Void.TYPE).isSupported) {
            return
        }
        ViewUtils.setViewVisible(getControlPanel(), false)
        mediaController.setMuted(false)
    }


    fun hideControllerView(duration: Int = 500) {
        if (PatchProxy.proxy(arrayOf<Any>(Integer.valueOf(duration)), this, changeQuickRedirect, false, 1268,
                arrayOf<Class<*>>(Integer.TYPE), Void.TYPE).isSupported) {
            return
        }
        val animatedViews = arrayOf<View>(getControlPanel())
        playerViewAnimation.animateViews(animatedViews, duration, false)
        mediaController.setMuted(false)
    }


    /**
     * Fades in with the animator's default length and hides after 3000 ms unless a tap or another
     * post intervenes.
     */
    private fun showControllerViewTemporary() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 1269, arrayOfNulls<Class<*>>(0),
                Void.TYPE).isSupported) {
            return
        }
        val animatedViews = arrayOf<View>(getControlPanel())
        playerViewAnimation.animateViews(animatedViews, true)
        postHideControllerView(3000)
        mediaController.setMuted(true)
    }

    /**
     * Posts no hide task, so the panel stays until something hides it.
     */
    fun showControllerView(duration: Int = 500) {
        if (PatchProxy.proxy(arrayOf<Any>(Integer.valueOf(duration)), this, changeQuickRedirect, false, 1270,
                arrayOf<Class<*>>(Integer.TYPE), Void.TYPE).isSupported) {
            return
        }
        val animatedViews = arrayOf<View>(getControlPanel())
        playerViewAnimation.animateViews(animatedViews, duration, true)
        mediaController.setMuted(true)

    }


    /**
     * At most one hide is pending, because the earlier one is removed before posting. Calling with
     * 3000 at t=0 and again at t=1000 hides at t=4000.
     */
    fun postHideControllerView(duration: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(Integer.valueOf(duration)), this, changeQuickRedirect, false, 1271,
                arrayOf<Class<*>>(Integer.TYPE), Void.TYPE).isSupported) {
            return
        }
        removeHideControllerView()
        postDelayed(hideControllerView, duration.toLong())
    }

    fun removeHideControllerView() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 1272, arrayOfNulls<Class<*>>(0),
                Void.TYPE).isSupported) {
            return
        }
        removeCallbacks(hideControllerView)
    }

    /**
     * A single instance lets removeCallbacks match what postDelayed queued. run() checks this
     * object's own changeQuickRedirect, not the companion's, and hides with the default duration.
     */
    private val hideControllerView = object : Runnable {
        var changeQuickRedirect: ChangeQuickRedirect? = null

        override fun run() {
            if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 1276, arrayOfNulls<Class<*>>(0),
                    Void.TYPE).isSupported) {
                return
            }
            hideControllerView()
        }
    }

    /**
     * Cancels a pending hide so it cannot fire after the view leaves its window.
     */
    override fun onDetachedFromWindow() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 1273, arrayOfNulls<Class<*>>(0),
                Void.TYPE).isSupported) {
            return
        }
        super.onDetachedFromWindow()
        removeHideControllerView()
    }

    companion object {
        // Robust hot-fix redirect
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
