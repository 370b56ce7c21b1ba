package com.mivetia.android.biz.login.image

import android.content.Context
import com.mivetia.android.biz.login.image.bean.UniversityBean
import com.mivetia.android.biz.login.image.vo.SchoolViewObject
import com.mivetia.android.biz.login.image.vo.SchoolViewObjectFactory
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider
import com.mivetia.android.core.ui.common_recycler_layout.registry.Marker
import com.mivetia.android.core.ui.common_recycler_layout.registry.ViewObjectFactory

/**
 * Wraps the factory as the ViewObjectFactory that registerViewObjectFactory expects, so that
 * each UniversityBean becomes a SchoolViewObject. The action-delegate and view-object factories
 * are passed through to createViewObject unchanged.
 */
class CreateVoFunction(private val factory: SchoolViewObjectFactory) :
    ViewObjectFactory<UniversityBean> {
    override fun create(
        data: UniversityBean,
        context: Context,
        factory2: ActionListenerProvider,
        factory3: Marker
    ) = factory.createViewObject(data, context, factory2, factory3)
}
