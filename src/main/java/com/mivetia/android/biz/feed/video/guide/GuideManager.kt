/*
 * Tries the three gesture guides in a fixed order and records the calls that led to a guide being
 * shown. showGuide calls show() on every strategy while building a concat chain. The first guide
 * shown sets the shared busy flag, so at most one guide appears per call. The first true is
 * recorded through MarkShownConsumer, and otherwise the chain emits false.
 */
package com.mivetia.android.biz.feed.video.guide

import android.view.ViewGroup

import com.mivetia.android.biz.feed.video.data.GuideStore
import com.mivetia.android.core.utils.executor.ThreadSchedulers

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Predicate

/**
 * 视频手势引导管理器
 * 按顺序串联上滑、双击、左滑三种引导，并记录已展示过引导的 type、isFeedPage 与 videoUrl
 */
object GuideManager {
    // 缓存“全部手势引导均已展示过”的结果，为 true 后不再展示引导
    private var guideInProgress = false

    private val strategies = ArrayList<GuideStrategy>()

    /** 已展示过引导的 type,isFeedPage 组合，如 "0,true" */
    private val shownKeys = ArrayList<String>(3)

    /** 已展示过引导的 videoUrl */
    private val shownUrls = ArrayList<String>(3)

    init {
        // 0: 上滑，1: 双击，2: 左滑
        strategies.add(GestureGuideStrategy(0))
        strategies.add(GestureGuideStrategy(1))
        strategies.add(GestureGuideStrategy(2))
    }

    /**
     * 依次展示各手势引导，展示了引导时记录 [type]、[isFeedPage] 与 [videoUrl]。
     *
     * @param videoUrl 当前视频 URL
     * @return 展示了引导时为 true，否则为 false
     */
    fun showGuide(parentView: ViewGroup, videoUrl: String, type: Int, isFeedPage: Boolean): Observable<Boolean> {
        // Once true it stays true for the process, since nothing here resets it.
        if (guideInProgress) {
            return Observable.just(false)
        }
        // 所有手势引导都已展示过
        guideInProgress = GuideStore.getHasShownAllGestureGuide()
        if (guideInProgress) {
            return Observable.just(false)
        }

        // 将三个策略 concat 为单一 Observable 链
        var observable = strategies[0].show(parentView, isFeedPage)
        for (i in 1 until strategies.size) {
            val next = strategies[i].show(parentView, isFeedPage)
            observable = observable.concatWith(next)
        }

        // Example, fresh install: strategy 0 shows, and 1 and 2 see the busy flag and emit false.
        // The chain is true,false,false, firstElement keeps the true, doOnNext records it, and the
        // caller gets true. If all are false, defaultIfEmpty yields false.
        return observable.subscribeOn(ThreadSchedulers.getIoScheduler())
            .filter(BooleanFilter)
            .firstElement()
            .toObservable()
            .doOnNext(MarkShownConsumer(type, isFeedPage, videoUrl)) // 记录已展示的引导
            .defaultIfEmpty(false) // 未展示任何引导时发射 false
    }

    /**
     * 是否已为指定 [type] + [isFeedPage] 展示过引导
     */
    fun isShown(type: Int, isFeedPage: Boolean): Boolean {
        // For example, type 1 on the feed page gives the key "1,true".
        val key = "$type,$isFeedPage"
        return shownKeys.contains(key)
    }

    /**
     * 标记指定 [type] + [isFeedPage] 的引导已展示
     */
    fun markShown(type: Int, isFeedPage: Boolean) {
        val key = "$type,$isFeedPage"
        if (!shownKeys.contains(key)) {
            shownKeys.add(key)
        }
    }

    /**
     * 指定 [videoUrl] 是否已展示过引导
     */
    fun isUrlShown(videoUrl: String): Boolean {
        return shownUrls.contains(videoUrl)
    }

    /**
     * 标记指定 [videoUrl] 的引导已展示
     */
    private fun addVideoUrl(videoUrl: String) {
        if (!shownUrls.contains(videoUrl)) {
            shownUrls.add(videoUrl)
        }
    }

    /**
     * 只保留为 true 的结果
     */
    object BooleanFilter : Predicate<Boolean> {
        override fun test(t: Boolean): Boolean {
            return t
        }
    }

    /**
     * 引导展示后记录 type、isFeedPage 与 videoUrl
     */
    class MarkShownConsumer(
        private val type: Int,
        private val isFeedPage: Boolean,
        private val videoUrl: String
    ) : Consumer<Boolean> {

        /**
         * 记录已展示的引导
         */
        fun recordResult(success: Boolean) {
            // Records the type passed to showGuide, not the type of the strategy that showed.
            // success is always true here because BooleanFilter runs first.
            markShown(type, isFeedPage)
            addVideoUrl(videoUrl)
        }

        override fun accept(success: Boolean) {
            recordResult(success)
        }
    }
}
