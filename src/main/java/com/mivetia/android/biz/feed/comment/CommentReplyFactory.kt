/*
 * Builds CommentReplyViewObject rows from Comment data for the recycler registry. create meets the
 * ViewObjectFactory contract and returns the wildcard type, and createViewObject gives callers the
 * concrete reply type.
 */
package com.mivetia.android.biz.feed.comment

import android.content.Context
import com.mivetia.android.biz.feed.comment.bean.Comment
import com.mivetia.android.biz.feed.comment.vo.CommentReplyViewObject
import com.mivetia.android.core.ui.common_recycler_layout.registry.Marker
import com.mivetia.android.core.ui.common_recycler_layout.registry.ViewObjectFactory
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject

/**
 * @ClassName CommentReplyFactory
 */
object CommentReplyFactory : ViewObjectFactory<Comment> {
  override fun create(
    data: Comment,
    context: Context,
    actionListenerProvider: ActionListenerProvider,
    marker: Marker
  ): ViewObject<*> {
    // Forwards the arguments unchanged. The provider and Marker arrive under the names
    // actionDelegateFactory and viewObjectFactory.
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
  ): CommentReplyViewObject {
    // Context is passed first and data second, which differs from this method's parameter order.
    return CommentReplyViewObject(
      context,
      data,
      actionDelegateFactory,
      viewObjectFactory
    )
  }

}
