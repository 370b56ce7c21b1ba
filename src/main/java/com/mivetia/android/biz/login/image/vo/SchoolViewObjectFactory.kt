/*
 * Builds a SchoolViewObject for one UniversityBean. The factory takes the bean first, but the view
 * object's constructor expects the context first, so the arguments are reordered before being
 * passed along. It does nothing else.
 */
package com.mivetia.android.biz.login.image.vo

import android.content.Context
import com.mivetia.android.biz.login.image.bean.UniversityBean
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider
import com.mivetia.android.core.ui.common_recycler_layout.registry.Marker

object SchoolViewObjectFactory {
    fun createViewObject(bean: UniversityBean, context: Context, actionDelegateFactory: ActionListenerProvider,
                         viewObjectFactory: Marker): SchoolViewObject {
        return SchoolViewObject(context, bean, actionDelegateFactory, viewObjectFactory)
    }

}
