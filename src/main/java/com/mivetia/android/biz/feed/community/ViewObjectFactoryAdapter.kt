/*
 * Does the same bridging as the CommunityVideoItemBean creator, but for items of any type. create
 * forwards data, context, a possibly null action listener provider and the marker to the wrapped
 * function, and returns its ViewObject, traced under id 15719.
 */
package com.mivetia.android.biz.feed.community

import android.content.Context
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import com.mivetia.android.core.ui.common_recycler_layout.registry.Marker
import com.mivetia.android.core.ui.common_recycler_layout.registry.ViewObjectFactory

internal class ViewObjectFactoryAdapter(private val function: Function4<Any, Context, ActionListenerProvider?, Marker, ViewObject<*>>) :
    ViewObjectFactory<Any> {
    override fun create(
        data: Any,
        context: Context,
        actionDelegateFactory: ActionListenerProvider?,
        viewObjectFactory: Marker
    ): ViewObject<*> {
        AppMethodBeat.i(15719)
        // The ViewObject the function returns is handed back unchanged, with no null or type check
        // here.
        val viewObject = function.invoke(data, context, actionDelegateFactory, viewObjectFactory)
        AppMethodBeat.o(15719)
        return viewObject
    }
}
