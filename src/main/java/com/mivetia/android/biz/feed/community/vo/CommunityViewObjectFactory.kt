/*
 * Builds the community list's view objects from their data beans. Each method wraps one model in
 * its matching view object and returns it as ViewObject<*>. The @JvmStatic marks let Java code
 * call these methods directly on the object without going through INSTANCE. The model comes first
 * here, while the constructors take the context first.
 */
package com.mivetia.android.biz.feed.community.vo

import android.content.Context
import com.mivetia.android.biz.feed.community.bean.CommunityVideoItemBean
import com.mivetia.android.biz.login.bean.UserInfo
import com.mivetia.android.core.ui.common_recycler_layout.registry.Marker
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject

object CommunityViewObjectFactory {
    @JvmStatic
    fun createVideoViewObject(
        model: CommunityVideoItemBean,
        context: Context,
        actionDelegateFactory : ActionListenerProvider,
        viewObjectFactory: Marker
    ): ViewObject<*>{
        // A new CommunityVideoViewObject is created on every call; nothing is cached.
        return CommunityVideoViewObject(context, model, actionDelegateFactory, viewObjectFactory)
    }
    @JvmStatic
    fun createMemberViewObject(
        model: UserInfo,
        context: Context,
        actionDelegateFactory : ActionListenerProvider,
        viewObjectFactory: Marker
    ): ViewObject<*>{
        // The UserInfo becomes the member row's data, which its bind reads for the avatar, name
        // and labels.
        return CommunityMemberViewObject(context, model, actionDelegateFactory, viewObjectFactory)
    }
}
