/*
 * Turns a four-argument function into an ActionHandler. Each handle call forwards the context, the
 * integer action, the data and the ViewObject unchanged to that function, framed by AppMethodBeat
 * enter and exit markers.
 */
package com.mivetia.android.biz.feed.video.fragment

import android.content.Context
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionHandler
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject

class ViewBinderAdapter internal constructor(private val binder: (Context, Int, Any?, ViewObject<*>) -> Unit) : ActionHandler<Any> {
    override fun handle(context: Context, action: Int, data: Any, viewObject: ViewObject<*>) {
        AppMethodBeat.i(16900)
        binder(context, action, data, viewObject)
        AppMethodBeat.o(16900)
    }
}
