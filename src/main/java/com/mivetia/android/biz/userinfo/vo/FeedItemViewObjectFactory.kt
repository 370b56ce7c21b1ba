/*
 * Builds a FeedItemViewObject from a video document model, handing the context, listener provider
 * and Marker straight to its constructor, which takes context before model.
 */
package com.mivetia.android.biz.userinfo.vo

import android.content.Context
import com.mivetia.android.biz.userinfo.bean.VideoDocumentModel
import com.mivetia.android.core.ui.common_recycler_layout.registry.Marker
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider

object FeedItemViewObjectFactory {

    @JvmStatic
    fun create(model: VideoDocumentModel, context: Context,
               actionDelegateFactory: ActionListenerProvider,
               viewObjectFactory: Marker): FeedItemViewObject =

            FeedItemViewObject(context, model, actionDelegateFactory, viewObjectFactory)
}
