/*
 * Adapts a four-argument lambda to the recycler layout's ActionHandler interface. A call to handle
 * forwards context, position, data and view object to the lambda unchanged, between Matrix trace
 * markers.
 */
package com.mivetia.android.biz.feed.video.fragment

import android.content.Context
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionHandler
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject

class InvokingItemListener<T> internal constructor(private val function: (Context, Int, T, ViewObject<*>) -> Unit) :
    ActionHandler<T> {
    override fun handle(
        context: Context,
        position: Int,
        data: T,
        viewObject: ViewObject<*>
    ) {
        AppMethodBeat.i(16607)
        function.invoke(context, position, data, viewObject)
        AppMethodBeat.o(16607)
    }
}
