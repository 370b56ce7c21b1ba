/*
 * Adapts a lambda to ViewObjectFactory so view objects can be built inline, each create call
 * handing item, context, listener provider and marker to the function in that order.
 */
package com.mivetia.android.biz.login.image

import android.content.Context
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider
import com.mivetia.android.core.ui.common_recycler_layout.registry.Marker
import com.mivetia.android.core.ui.common_recycler_layout.registry.ViewObjectFactory
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject

internal class FunctionViewObjectFactory(private val function:(Any?, Context?, ActionListenerProvider,
                                                               Marker)-> ViewObject<*>):
    ViewObjectFactory<Any> {
    override fun create(item: Any?, context: Context?, listenerProvider: ActionListenerProvider,
                        marker: Marker): ViewObject<*> {
        // The lambda's view object is returned unchanged.
        return function(item, context, listenerProvider, marker)
    }
}
