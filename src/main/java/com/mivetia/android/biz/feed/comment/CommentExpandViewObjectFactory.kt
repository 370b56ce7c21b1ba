/*
 * Builds CommentExpandViewObject rows from CommentExpand data for the shared recycler registry.
 * create meets the ViewObjectFactory contract and returns the wildcard type. createViewObject does
 * the same work but keeps the concrete return type.
 */
package com.mivetia.android.biz.feed.comment

import android.content.Context
import com.mivetia.android.biz.feed.comment.bean.CommentExpand
import com.mivetia.android.biz.feed.comment.vo.CommentExpandViewObject
import com.mivetia.android.core.ui.common_recycler_layout.registry.Marker
import com.mivetia.android.core.ui.common_recycler_layout.registry.ViewObjectFactory
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject

/**
 * @ClassName CommentExpandViewObjectFactory
 */
object CommentExpandViewObjectFactory : ViewObjectFactory<CommentExpand> {
  override fun create(
    data: CommentExpand,
    context: Context,
    actionDispatcher: ActionListenerProvider,
    marker: Marker
  ): ViewObject<*> {
    // Arguments are passed in the same order. The Marker becomes createViewObject's
    // viewObjectFactory parameter, despite its name.
    return createViewObject(
      data,
      context,
      actionDispatcher,
      marker
    )
  }

  /**
   * The constructor takes context before data, which is the reverse of this method's parameter
   * order.
   */
  fun createViewObject(
    data: CommentExpand,
    context: Context,
    actionDelegateFactory: ActionListenerProvider,
    viewObjectFactory: Marker
  ): CommentExpandViewObject {
    return CommentExpandViewObject(context, data, actionDelegateFactory, viewObjectFactory)
  }
}
