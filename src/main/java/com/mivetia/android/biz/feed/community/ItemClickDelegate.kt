/*
 * Adapts a four-argument Kotlin function into an ActionHandler typed to CommunityVideoItemBean, so
 * handle passes its arguments straight through in the same order.
 */
package com.mivetia.android.biz.feed.community

import android.content.Context
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.biz.feed.community.bean.CommunityVideoItemBean
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionHandler
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject

internal class ItemClickDelegate(private val function: Function4<Context, Int, CommunityVideoItemBean, ViewObject<*>, Unit>) :
    ActionHandler<CommunityVideoItemBean> {
    override fun handle(
        context: Context,
        position: Int,
        data: CommunityVideoItemBean,
        `object`: ViewObject<*>
    ) {
        // The trace id 15787 is different from the ids the other adapters use, so this handler's
        // timing shows up separately in Matrix output.
        AppMethodBeat.i(15787)
        function.invoke(context, position, data, `object`)
        AppMethodBeat.o(15787)
    }
}
