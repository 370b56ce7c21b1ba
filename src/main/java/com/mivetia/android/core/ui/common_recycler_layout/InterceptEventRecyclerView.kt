package com.mivetia.android.core.ui.common_recycler_layout

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * 可横向滚动时禁止父布局拦截触摸事件的RecyclerView
 *
 */
class InterceptEventRecyclerView protected constructor() :
    RecyclerView(null) {

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        // While the list can scroll horizontally either way, the parent may not intercept this
        // gesture.
        if (canScrollHorizontally(-1) || canScrollHorizontally(1)) {
            parent?.requestDisallowInterceptTouchEvent(true)
        }

        return super.onInterceptTouchEvent(e)
    }
}
