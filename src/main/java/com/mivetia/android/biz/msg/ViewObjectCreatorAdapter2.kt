/*
 * Turns a four-argument function into a ViewObjectFactory for any model type. The model, context,
 * action listener provider and marker pass through unchanged, and the function's view object is
 * returned between AppMethodBeat enter and exit markers.
 */
package com.mivetia.android.biz.msg

import android.content.Context

import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import com.mivetia.android.core.ui.common_recycler_layout.registry.Marker
import com.mivetia.android.core.ui.common_recycler_layout.registry.ViewObjectFactory

class ViewObjectCreatorAdapter2(private val function: Function4<Any?, Context, ActionListenerProvider, Marker, ViewObject<*>>) : ViewObjectFactory<Any> {
    override fun create(p1: Any?, p2: Context, p3: ActionListenerProvider, p4: Marker): ViewObject<*> {
        AppMethodBeat.i(17847);
        val ret = function.invoke(p1, p2, p3, p4)
        AppMethodBeat.o(17847);
        return ret
    }
}
