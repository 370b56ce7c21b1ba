/*
 * Adapts a four-argument Kotlin function to an ActionHandler: handle passes its context, type,
 * item and view object to that function unchanged and in the same order.
 */
package com.mivetia.android.biz.userinfo.fragment

import android.content.Context
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionHandler
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject

class RendererAdapter(private val renderer: Function4<Context, Int, Any, ViewObject<*>, Unit>) :
        ActionHandler<Any> {

    override fun handle(context: Context, type: Int, item: Any, viewObject: ViewObject<*>) {
        AppMethodBeat.i(18902)
        renderer(context, type, item, viewObject)
        AppMethodBeat.o(18902)
    }


}
