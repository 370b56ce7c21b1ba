package com.mivetia.android.biz.feed.community

import android.content.Context
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.core.ui.common_recycler_layout.action_delegate_factory.ActionDelegateFactory
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import com.mivetia.android.core.ui.common_recycler_layout.view_object_factory.ViewObjectCreator
import com.mivetia.android.core.ui.common_recycler_layout.registry.ViewObjectFactory

/**
 * Bridges a Kotlin function to ViewObjectCreator; the action delegate factory may be null and is
 * passed through unchanged.
 */
internal class ViewObjectFactoryAdapter(private val function: Function4<Any, Context, ActionDelegateFactory<Any>?, ViewObjectFactory, ViewObject<out Any>>) :
    ViewObjectCreator<Any> {
    override fun create(
        data: Any,
        context: Context,
        actionDelegateFactory: ActionDelegateFactory<Any>?,
        viewObjectFactory: ViewObjectFactory
    ): ViewObject<out Any> {
        AppMethodBeat.i(15719)
        // The created view object is returned as is, with no null check or caching, so each call
        // creates a new one.
        val viewObject = function.invoke(data, context, actionDelegateFactory, viewObjectFactory)
        AppMethodBeat.o(15719)
        return viewObject
    }
}
