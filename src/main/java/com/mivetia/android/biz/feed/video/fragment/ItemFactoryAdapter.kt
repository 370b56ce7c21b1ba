/*
 * Lets a plain function serve as a ViewObjectFactory for any data type. create hands the data,
 * context, action listener provider and marker straight to that function and returns its result,
 * which may be null.
 */
package com.mivetia.android.biz.feed.video.fragment

import android.content.Context
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.core.ui.common_recycler_layout.registry.Marker
import com.mivetia.android.core.ui.common_recycler_layout.registry.ViewObjectFactory
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject

class ItemFactoryAdapter internal constructor(
    private val factory: (Any?, Context, ActionListenerProvider, Marker) -> ViewObject<*>?
) : ViewObjectFactory<Any> {
    override fun create(data: Any, context: Context, dispatch: ActionListenerProvider, marker: Marker): ViewObject<*>? {
        AppMethodBeat.i(16901)
        // The result is held in a local so the exit marker runs before returning.
        val create = factory(data, context, dispatch, marker)
        AppMethodBeat.o(16901)
        return create
    }

}
