/*
 * Wraps a four-argument Kotlin function as an ActionHandler over Any, forwarding context,
 * position, data and view object unchanged between Matrix trace markers with id 15718.
 */
package com.mivetia.android.biz.feed.community

import android.content.Context
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionHandler
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject

internal class ItemActionDelegate(private val function: Function4<Context, Int, Any, ViewObject<*>, Unit>) :
    ActionHandler<Any> {
    override fun handle(context: Context, position: Int, data: Any, `object`: ViewObject<*>) {
        AppMethodBeat.i(15718)
        function.invoke(context, position, data, `object`)
        AppMethodBeat.o(15718)
    }
}
