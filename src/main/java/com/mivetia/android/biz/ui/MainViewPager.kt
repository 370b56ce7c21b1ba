/*
 * Main-page pager that decides, before its children see a gesture, whether to take it over. It
 * claims only clear leftward horizontal drags that start above a bottom band, and otherwise defers
 * to CustomViewPager's own interception. The constructor fixes the pixel thresholds once. A down
 * event records the start point and pointer, and later move events are measured against that
 * point. setScrollEnabled(false) makes the pager stop intercepting entirely.
 */
package com.mivetia.android.biz.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.utils.coreutils.ScreenUtils
import com.mivetia.android.core.ui.viewpager.CustomViewPager

/**
 * 主页面 viewPager
 */
class MainViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CustomViewPager(context, attrs) {

    /**
     * All three are in pixels and are computed once in init, so a later change in screen size does
     * not update them.
     */
    private val touchSlop: Int
    private val edgeThreshold: Int
    private val interceptBottomLimit: Int

    /**
     * Pointer followed since the last down event; it stays INVALID_POINTER_ID until the first down
     * arrives.
     */
    private var activePointerId = MotionEvent.INVALID_POINTER_ID
    private var touchStartX: Float = 0f
    private var touchStartY: Float = 0f

    private var scrollEnabled: Boolean

    init {
        AppMethodBeat.i(18383)
        val viewConfiguration = ViewConfiguration.get(getContext())
        touchSlop = viewConfiguration.scaledTouchSlop
        edgeThreshold = ScreenUtils.dpToPx(10f)
        // Example: on a 2400 px tall screen, if dpToPx scales by a density of 3, this is 2400 −
        // 165 = 2235. Any event with y greater than 2235 then skips interception entirely,
        // including super's.
        interceptBottomLimit =
            ScreenUtils.getScreenHeight() - ScreenUtils.dpToPx(55f)
        scrollEnabled = true

        AppMethodBeat.o(18383)
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        AppMethodBeat.i(18382)
        val point0 = PatchProxy.proxy(arrayOf(event), this, changeQuickRedirect, false, 3883, arrayOf(
            MotionEvent::class.java), Boolean::class.javaPrimitiveType)
        if (point0.isSupported){
            val res = point0.result as Boolean
            AppMethodBeat.o(18382)
            return res
        }
        // Returns before super is called, so while disabled the base class never gets a chance to
        // intercept either.
        if (!scrollEnabled) {
            AppMethodBeat.o(18382)
            return false
        }
        if (event.y > interceptBottomLimit) {
            //底部区域不拦截
            AppMethodBeat.o(18382)
            return false
        }

        val action = event.action
        try {
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    touchStartX = event.x
                    touchStartY = event.y
                    activePointerId = event.getPointerId(0)
                }

                MotionEvent.ACTION_MOVE -> {
                    // If the tracked pointer has lifted or its id is unknown, the first pointer is
                    // used instead, still measured from the original start point.
                    var pointerIndex = event.findPointerIndex(activePointerId)
                    if (pointerIndex < 0 || pointerIndex >= event.pointerCount) {
                        activePointerId = event.getPointerId(0)
                        pointerIndex = 0
                    }

                    val pointerX = event.getX(pointerIndex)
                    val pointerY = event.getY(pointerIndex)
                    val dx = pointerX - touchStartX
                    val absDx = Math.abs(dx)
                    val absDy = Math.abs(pointerY - touchStartY)

                    //向左滑动，水平距离大于竖直距离，且大于系统触摸阈值和最小滑动距离时拦截
                    if (dx < 0 && absDx > absDy && absDx > touchSlop && absDx > edgeThreshold) {
                        AppMethodBeat.o(18382)
                        return true
                    }
                }
            }
        } catch (t: IllegalArgumentException) {
            t.printStackTrace()
        }

        // Down events, rightward or short moves and every other action reach CustomViewPager's own
        // decision here.
        val intercept = super.onInterceptTouchEvent(event)
        AppMethodBeat.o(18382)
        return intercept
    }

    fun setScrollEnabled(scrollEnabled: Boolean) {
        this.scrollEnabled = scrollEnabled
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
