package com.mivetia.android.biz.feed.video.guide

import android.view.ViewGroup

import io.reactivex.rxjava3.core.Observable

/**
 * 引导策略接口：每种手势引导一个实现
 */
interface GuideStrategy {
    /**
     * 按需展示引导
     * @return 展示了引导时发射 true，跳过时发射 false
     */
    fun show(parentView: ViewGroup, isFeedPage: Boolean): Observable<Boolean>
}
