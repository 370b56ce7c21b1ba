/*
 * Caches views by viewType and then by Context. acquireView removes and returns the first cached
 * view under a lock, or returns null when nothing is cached for that pair.
 */
package com.mivetia.android.core.ui.common_recycler_layout

import android.content.Context
import android.util.ArrayMap
import android.util.SparseArray
import android.view.View

/**
 * 按 viewType 和 Context 缓存 View 的池
 *
 */
object ViewPool {
    private var idCache = SparseArray<Int>()
    private val viewCache = SparseArray<ArrayMap<Context, ArrayList<View>>>()

    fun acquireView(viewType: Int, context: Context) = synchronized(this) {
        val viewsFromContext = viewCache[viewType]
        viewsFromContext?.get(context)?.let {
            if (it.isEmpty()) {
                null
            } else {
                it.removeAt(0)
            }
        }
    }
}
