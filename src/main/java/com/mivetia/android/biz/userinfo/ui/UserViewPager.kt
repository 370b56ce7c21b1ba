/*
 * A ViewPager that asks its parent not to intercept touches while a drag moves mostly leftward, so
 * that swipe stays with this pager. It records the down position and pointer, measures each move
 * against them, and always returns the ViewPager's own intercept decision.
 */
package com.mivetia.android.biz.userinfo.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat

class UserViewPager : ViewPager {

    /**
     * Set only on ACTION_DOWN, so each move is measured from where the gesture began, not from the
     * previous move.
     */
    private var mLastMotionX: Float = 0.toFloat()
    private var mLastMotionY: Float = 0.toFloat()
    private var mActivePointerId: Int = 0

    constructor(context: Context) : this(context, null) {
        AppMethodBeat.i(18949)
        AppMethodBeat.o(18949)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        AppMethodBeat.i(18948)
        mActivePointerId = INVALID_POINTER
        AppMethodBeat.o(18948)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        AppMethodBeat.i(18947)
        val result = PatchProxy.proxy(arrayOf<Any>(ev), this, changeQuickRedirect, false, 4419, arrayOf<Class<*>>(MotionEvent::class.java), Boolean::class.java)
        if (result.isSupported) {
            val boolValue = result.result
            AppMethodBeat.o(18947)
            return boolValue as Boolean
        }
        val action = ev.action
        when (action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                mLastMotionX = ev.x
                mLastMotionY = ev.y
                mActivePointerId = ev.getPointerId(0)
            }
            MotionEvent.ACTION_MOVE -> {
                // If the tracked pointer is gone, or no ACTION_DOWN was seen and the id is still
                // INVALID_POINTER, the lookup fails and the first pointer is tracked instead.
                var pointerIndex = ev.findPointerIndex(mActivePointerId)
                if (pointerIndex < 0 || pointerIndex >= ev.pointerCount) {
                    pointerIndex = 0
                    mActivePointerId = ev.getPointerId(pointerIndex)
                }
                val x = ev.getX(pointerIndex)
                val deltaX = x - mLastMotionX
                val y = ev.getY(pointerIndex)
                val yDiff = y - mLastMotionY
                // A mostly horizontal drag to the left keeps the parent from intercepting
                if (deltaX < 0 && yDiff * yDiff < deltaX * deltaX) {
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true)
                    }
                }
            }
        }

        val result1 = super.onInterceptTouchEvent(ev)
        AppMethodBeat.o(18947)
        return result1
    }

    companion object {

        private const val INVALID_POINTER = -1
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
