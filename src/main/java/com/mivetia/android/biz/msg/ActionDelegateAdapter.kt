package com.mivetia.android.biz.msg

import android.content.Context

import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionHandler
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject

/**
 * Adapts a four-argument Kotlin function to ActionHandler<Any>. The model arrives as non-null
 * Any.
 */
class ActionDelegateAdapter(private val function: Function4<Context, Int, Any, ViewObject<*>, Unit>) : ActionHandler<Any> {
    override fun handle(p1: Context, p2: Int, p3: Any, p4: ViewObject<*>) {
        AppMethodBeat.i(17846);
        function.invoke(p1, p2, p3, p4)
        AppMethodBeat.o(17846);
    }
}
