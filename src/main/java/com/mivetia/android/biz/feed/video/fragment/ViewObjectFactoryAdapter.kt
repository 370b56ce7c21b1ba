/*
 * Typed, non-null counterpart of a function-backed ViewObjectFactory. create passes its T data,
 * context, action listener provider and marker to the stored function and returns the ViewObject
 * it builds. The result is kept in a local so the trace exit marker is recorded before the return.
 */
package com.mivetia.android.biz.feed.video.fragment

import android.content.Context
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.core.ui.common_recycler_layout.registry.Marker
import com.mivetia.android.core.ui.common_recycler_layout.registry.ViewObjectFactory
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject

class ViewObjectFactoryAdapter<T> internal constructor(
    private val factory: (T, Context, ActionListenerProvider, Marker) -> ViewObject<*>
) : ViewObjectFactory<T> {

    override fun create(
        data: T,
        context: Context,
        dispatch: ActionListenerProvider,
        marker: Marker
    ): ViewObject<*> {
        AppMethodBeat.i(16608)
        val create = factory(data, context, dispatch, marker)
        AppMethodBeat.o(16608)
        return create
    }
}
