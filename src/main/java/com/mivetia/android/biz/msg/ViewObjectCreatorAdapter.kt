package com.mivetia.android.biz.msg

import android.content.Context

import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import com.mivetia.android.core.ui.common_recycler_layout.registry.Marker
import com.mivetia.android.core.ui.common_recycler_layout.registry.ViewObjectFactory

/**
 * Adapts a four-argument Kotlin function to ViewObjectFactory. Each call is passed straight
 * through, with the model typed as Any?.
 */
class ViewObjectCreatorAdapter(private val function: Function4<Any?, Context, ActionListenerProvider, Marker, ViewObject<*>>)
    : ViewObjectFactory<Any> {
    override fun create(p1: Any?, p2: Context, p3: ActionListenerProvider, p4: Marker): ViewObject<*> {
        AppMethodBeat.i(17792);
        val ret = function.invoke(p1, p2, p3, p4)
        AppMethodBeat.o(17792);
        return ret
    }
}
