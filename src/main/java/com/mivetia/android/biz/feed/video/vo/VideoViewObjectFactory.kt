/*
 * Wraps one VideoItemBean, with its context, action listeners, marker and layout type, into a
 * VideoViewObject for the common recycler layout. The static method passes every argument straight
 * to the constructor and returns it as ViewObject<*>, so Java callers never need the concrete
 * type.
 */
package com.mivetia.android.biz.feed.video.vo

import android.content.Context

import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider
import com.mivetia.android.core.ui.common_recycler_layout.registry.Marker
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject

import kotlin.jvm.JvmStatic

/**
 * 根据视频数据创建对应的 ViewObject
 */
object VideoViewObjectFactory {
    @JvmStatic
    fun createVideoViewObject(
        model: VideoItemBean,
        context: Context,
        actionDelegateFactory: ActionListenerProvider,
        viewObjectFactory: Marker,
        layoutType: Int
    ): ViewObject<*> {
        return VideoViewObject(context, model, actionDelegateFactory, viewObjectFactory, layoutType)
    }
}
