/*
 * Turns Comment data into CommentViewObject rows for the recycler registry. create returns the
 * wildcard ViewObject the factory contract needs, and createViewObject returns the concrete type.
 */
package com.mivetia.android.biz.feed.comment

import android.content.Context
import com.mivetia.android.biz.feed.comment.bean.Comment
import com.mivetia.android.biz.feed.comment.vo.CommentViewObject
import com.mivetia.android.core.ui.common_recycler_layout.registry.Marker
import com.mivetia.android.core.ui.common_recycler_layout.registry.ViewObjectFactory
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject

/**
 * @ClassName CommentViewObjectFactory
 */
object CommentViewObjectFactory : ViewObjectFactory<Comment> {
  override fun create(
    data: Comment,
    context: Context,
    actionListenerProvider: ActionListenerProvider,
    marker: Marker
  ): ViewObject<*> {
    // Forwards the arguments in order, so the Marker ends up in the parameter named
    // viewObjectFactory.
    return createViewObject(
      data,
      context,
      actionListenerProvider,
      marker
    )
  }

  fun createViewObject(
    data: Comment,
    context: Context,
    actionDelegateFactory: ActionListenerProvider,
    viewObjectFactory: Marker
  ): CommentViewObject {
    // The constructor takes context before data.
    return CommentViewObject(context, data, actionDelegateFactory, viewObjectFactory)
  }
}
