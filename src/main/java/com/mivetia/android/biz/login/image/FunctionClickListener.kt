/*
 * Adapts a lambda to the ActionHandler interface so a click handler can be written inline; every
 * handle call forwards its four arguments unchanged.
 */
package com.mivetia.android.biz.login.image

import android.content.Context
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionHandler
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject

internal class FunctionClickListener(private val action:(Context?, Int, Any?, ViewObject<*>)->Any):
    ActionHandler<Any> {
    override fun handle(context: Context?, position: Int, item: Any?, viewObject: ViewObject<*>) {
        action(context, position, item, viewObject)
    }
}
