package com.mivetia.android.biz.login.image

import android.content.Context
import com.mivetia.android.biz.login.image.bean.UniversityBean
import com.mivetia.android.biz.login.image.vo.SchoolViewObject
import com.mivetia.android.biz.login.image.vo.SchoolViewObjectFactory
import com.mivetia.android.core.ui.common_recycler_layout.action_delegate_factory.ActionDelegateFactory
import com.mivetia.android.core.ui.common_recycler_layout.registry.ViewObjectFactory
import kotlin.jvm.functions.Function4

/**
 * Wraps the factory as the four-argument function that registerViewObjectCreator expects, so that
 * each UniversityBean becomes a SchoolViewObject. The action-delegate and view-object factories
 * are passed through to createVo unchanged.
 */
class CreateVoFunction(private val factory: SchoolViewObjectFactory) :
    Function4<UniversityBean, Context, ActionDelegateFactory, ViewObjectFactory, SchoolViewObject> {
    override fun invoke(
        data: UniversityBean,
        context: Context,
        factory2: ActionDelegateFactory,
        factory3: ViewObjectFactory
    ) = factory.createVo(data, context, factory2, factory3)
}
