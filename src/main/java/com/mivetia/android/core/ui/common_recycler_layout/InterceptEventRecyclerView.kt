/*
 * A RecyclerView that asks its parent not to intercept touch events while its content can still
 * scroll left or right, so horizontal drags stay with the list.
 */
package com.mivetia.android.core.ui.common_recycler_layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * 可横向滚动时禁止父布局拦截触摸事件的RecyclerView
 *
 */
class InterceptEventRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        if (canScrollHorizontally(-1) || canScrollHorizontally(1)) {
            parent?.requestDisallowInterceptTouchEvent(true)
        }

        return super.onInterceptTouchEvent(e)
    }
}
