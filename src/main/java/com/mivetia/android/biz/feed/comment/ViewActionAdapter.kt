/*
 * Adapts a four-argument lambda into an ActionHandler<Any>, so a plain function can take recycler
 * row actions.
 */
package com.mivetia.android.biz.feed.comment

import android.content.Context
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionHandler
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject

/**
 * @ClassName ViewActionAdapter
 */
class ViewActionAdapter(private val action: (context: Context, type: Int, data: Any, viewObject: ViewObject<*>) -> Unit): ActionHandler<Any> {

  override fun handle(context: Context, type: Int, data: Any, viewObject: ViewObject<*>) {
    // Forwards context, type, data and viewObject to the lambda unchanged.
    action?.run { invoke(context, type, data, viewObject) }
  }
}
