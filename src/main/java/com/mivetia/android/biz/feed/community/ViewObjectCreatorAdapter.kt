/*
 * Adapts a Kotlin function to the ViewObjectFactory interface for CommunityVideoItemBean items, so
 * a lambda or a function reference can act as the factory that builds each item's ViewObject.
 */
package com.mivetia.android.biz.feed.community

import android.content.Context
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.biz.feed.community.bean.CommunityVideoItemBean
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import com.mivetia.android.core.ui.common_recycler_layout.registry.Marker
import com.mivetia.android.core.ui.common_recycler_layout.registry.ViewObjectFactory

internal class ViewObjectCreatorAdapter(private val function: Function4<CommunityVideoItemBean, Context, ActionListenerProvider?, Marker, ViewObject<*>>) :
    ViewObjectFactory<CommunityVideoItemBean> {
    override fun create(
        data: CommunityVideoItemBean,
        context: Context,
        actionDelegateFactory: ActionListenerProvider?,
        viewObjectFactory: Marker
    ): ViewObject<*> {
        AppMethodBeat.i(15788)
        // The ActionListenerProvider may be null and is handed on as is, since the wrapped
        // function's type also accepts null; the Marker is passed through untouched.
        val viewObject = function.invoke(data, context, actionDelegateFactory, viewObjectFactory)
        AppMethodBeat.o(15788)
        return viewObject
    }

}
