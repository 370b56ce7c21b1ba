package com.mivetia.android.biz.feed.community

import android.text.TextUtils
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.utils.coreutils.NumberUtils
import com.mivetia.android.biz.feed.comment.event.CommentEvent
import com.mivetia.android.biz.feed.community.bean.CommunityVideoItemBean
import com.mivetia.android.biz.feed.community.vo.CommunityVideoViewObject
import com.mivetia.android.biz.feed.statistics.DotParams
import com.mivetia.android.biz.feed.statistics.VideoStatisticsReporter
import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.biz.userinfo.event.VideoDocumentAction
import com.mivetia.android.core.event.UserCountEvent
import com.mivetia.android.core.event.VideoIdEvent
import com.mivetia.android.core.info_stream_architecutre.InfoStreamFragmentBase

class CommunityFragment : InfoStreamFragmentBase() {

    /**
     * Applies a like change made elsewhere to the matching community video card, updating both the
     * heart state and the support count.
     */
    private fun syncFavoriteVideo(event: VideoDocumentAction) {
        // Each i call is paired with an o call with the same id on every return path, including
        // early returns.
        AppMethodBeat.i(15494)
        // Every method first offers the call to the hot patch proxy; when a patch handles it, the
        // method returns at once and the body below does not run.
        if (PatchProxy.proxy(arrayOf<Any>(event), this, changeQuickRedirect, false, 1830, arrayOf(VideoDocumentAction::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(15494)
            return
        }
        val adapter = commonRecyclerLayout.adapter
        val objects = adapter.objects
        for (`object` in objects) {
            if (`object` is CommunityVideoViewObject) {
                val item = `object`.item as CommunityVideoItemBean
                if (TextUtils.equals(item.videoId, event.videoDocument.videoId)) {
                    item.like = event.videoDocument.like
                    if (item.like) {
                        // The local count is adjusted to mirror the new like state instead of
                        // reloading the item; an unlike never drives the count below zero.
                        item.supportCount = item.supportCount + 1L
                    } else {
                        item.supportCount = Math.max(item.supportCount - 1L, 0L)
                    }
                    `object`.updateFavoriteState(item.like)
                    `object`.updateSupportCount()
                    // Only the first item with a matching videoId is updated, then the method
                    // returns.
                    AppMethodBeat.o(15494)
                    return
                }
            }
        }
        AppMethodBeat.o(15494)
    }

    /**
     * Applies a comment count change for one video to its card and marks the comments for
     * reloading.
     */
    private fun syncCommentEvent(event: VideoIdEvent) {
        AppMethodBeat.i(15495)
        if (PatchProxy.proxy(arrayOf<Any>(event), this, changeQuickRedirect, false, 1831, arrayOf(VideoIdEvent::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(15495)
            return
        }
        val adapter = commonRecyclerLayout.adapter
        val objects = adapter.objects
        for (`object` in objects) {
            if (`object` is CommunityVideoViewObject) {
                val item = `object`.item as VideoItemBean
                if (TextUtils.equals(item.videoId, event.videoId)) {
                    // The new count is taken from the event's time field.
                    item.setCommentCount(event.time)
                    `object`.updateCommentCount(item.commentCount)
                    // Set only when a matching card is found, so the flag stays unchanged for
                    // events about videos not in this list.
                    reloadComment = true
                    break
                }
            }
        }
        AppMethodBeat.o(15495)
    }

    /**
     * Copies the follow guide show count to every item by the same user, unlike the other sync
     * methods, which stop at the first match; items without user info are skipped.
     */
    private fun syncFollowGuideShowCount(event: UserCountEvent) {
        AppMethodBeat.i(15496)
        if (PatchProxy.proxy(arrayOf<Any>(event), this, changeQuickRedirect, false, 1832, arrayOf(UserCountEvent::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(15496)
            return
        }
        val adapter = commonRecyclerLayout.adapter
        // This walks the adapter's data list rather than its view objects, since the count lives
        // on the bean.
        for (item in adapter.dataList) {
            if (item is VideoItemBean) {
                val itemBean = item
                if (TextUtils.equals(itemBean.userInfo?.userId, event.userId)) {
                    itemBean.userInfo?.followGuideShowCount = event.count
                }
            }
        }
        AppMethodBeat.o(15496)
    }

    /**
     * Applies an added or deleted comment to the matching card; position 1 adds, 2 removes, and
     * other values only update the count.
     */
    private fun syncCommentAction(event: CommentEvent) {
        AppMethodBeat.i(15497)
        if (PatchProxy.proxy(arrayOf<Any>(event), this, changeQuickRedirect, false, 1833, arrayOf(CommentEvent::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(15497)
            return
        }
        val adapter = commonRecyclerLayout.adapter
        val objects = adapter.objects
        for (`object` in objects) {
            if (`object` !is CommunityVideoViewObject) {
                continue
            }
            // A card whose item is not a CommunityVideoItemBean ends the whole search, not just
            // this entry.
            val item = `object`.item as? CommunityVideoItemBean ?: break
            if (TextUtils.equals(item.videoId, event.comment.videoId)) {
                // The comment count is taken from the event's commentId field and is written
                // before the add or remove branch, so it is updated even for unknown positions.
                item.commentCount = event.commentId

                when (event.position) {
                    1 -> {
                        // 添加评论
                        `object`.addComment(event.comment)
                        AppMethodBeat.o(15497)
                        return
                    }
                    2 -> {
                        // 删除评论
                        `object`.removeComment(event.comment)
                        AppMethodBeat.o(15497)
                        return
                    }
                    else -> {
                    }
                }
            }
        }
        AppMethodBeat.o(15497)
    }

    private fun dotVideoExposureEvent() {
        AppMethodBeat.i(15499)
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 1835, arrayOf(), Void.TYPE).isSupported) {
            AppMethodBeat.o(15499)
            return
        }
        dotProxy.a(currentVideo, currentPosition)
        AppMethodBeat.o(15499)
    }

    private fun dotVideoClickEvent(clickFlag: Boolean) {
        AppMethodBeat.i(15500)
        // The patch proxy takes the boolean boxed as a byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(arrayOf<Any>(if (clickFlag) 1.toByte() else 0.toByte()), this, changeQuickRedirect, false, 1836, arrayOf(Boolean::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(15500)
            return
        }
        dotProxy.a(currentVideo, realPlayDuration, clickFlag, currentPosition)
        AppMethodBeat.o(15500)
    }

    private fun dotVideoViewEvent() {
        AppMethodBeat.i(15501)
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 1837, arrayOf(), Void.TYPE).isSupported) {
            AppMethodBeat.o(15501)
            return
        }
        dotProxy.a(currentVideo, realPlayDuration, currentPosition)
        AppMethodBeat.o(15501)
    }

    private fun dotVideoPlayStartEvent() {
        AppMethodBeat.i(15502)
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 1838, arrayOf(), Void.TYPE).isSupported) {
            AppMethodBeat.o(15502)
            return
        }
        dotProxy.b(currentVideo, currentPosition)
        AppMethodBeat.o(15502)
    }

    private fun dotVideoPlayFinishEvent() {
        AppMethodBeat.i(15503)
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 1839, arrayOf(), Void.TYPE).isSupported) {
            AppMethodBeat.o(15503)
            return
        }
        dotProxy.c(currentVideo, currentPosition)
        AppMethodBeat.o(15503)
    }

    private fun dotCommentPostedEvent(bean: CommunityVideoItemBean) {
        AppMethodBeat.i(15504)
        if (PatchProxy.proxy(arrayOf<Any>(bean), this, changeQuickRedirect, false, 1840, arrayOf(CommunityVideoItemBean::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(15504)
            return
        }
        dotProxy.a(bean.docId, path)
        AppMethodBeat.o(15504)
    }

    private fun dotSupportEvent(bean: CommunityVideoItemBean) {
        AppMethodBeat.i(15505)
        if (PatchProxy.proxy(arrayOf<Any>(bean), this, changeQuickRedirect, false, 1841, arrayOf(CommunityVideoItemBean::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(15505)
            return
        }
        dotProxy.b(bean.docId, path)
        AppMethodBeat.o(15505)
    }

    private fun dotShareEvent(bean: CommunityVideoItemBean) {
        AppMethodBeat.i(15506)
        if (PatchProxy.proxy(arrayOf<Any>(bean), this, changeQuickRedirect, false, 1842, arrayOf(CommunityVideoItemBean::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(15506)
            return
        }
        dotProxy.c(bean.docId, path)
        AppMethodBeat.o(15506)
    }

    private fun trackVideoPlay(playPercent: Float) {
        AppMethodBeat.i(15507)
        if (PatchProxy.proxy(arrayOf<Any>(playPercent), this, changeQuickRedirect, false, 1843, arrayOf(Float::class.javaPrimitiveType!!), Void.TYPE).isSupported) {
            AppMethodBeat.o(15507)
            return
        }
        // A read is reported at most once per loop: the loop number is recorded the first time
        // 4000 ms of real play is reached, and later calls in the same loop find it in the list
        // and skip.
        if (realPlayDuration >= 4000 && !trackPlayLoopCountList.contains(loopCount)) {
            trackPlayLoopCountList.add(loopCount)
            currentVideo?.let { item ->
                val params = getCommonParams(item, playPercent)
                // A missing docId is sent as an empty string so the reporter always receives a
                // non-null id.
                VideoStatisticsReporter.reportRead(params, item.docId ?: "", path, fromPath)

            }
        }
        AppMethodBeat.o(15507)
    }

    private fun trackVideoValidPlay(playPercent: Float) {
        AppMethodBeat.i(15508)
        if (PatchProxy.proxy(arrayOf<Any>(playPercent), this, changeQuickRedirect, false, 1844, arrayOf(Float::class.javaPrimitiveType!!), Void.TYPE).isSupported) {
            AppMethodBeat.o(15508)
            return
        }
        // A valid read needs either 12000 ms of real play or 80% progress, and like the plain read
        // it is reported once per loop number.
        if ((realPlayDuration >= 12000 || playPercent >= 0.8) && !trackValidPlayLoopCountList.contains(loopCount)) {
            trackValidPlayLoopCountList.add(loopCount)
            currentVideo?.let { item ->
                val params = getCommonParams(item, playPercent)
                VideoStatisticsReporter.reportValidRead(params, item.docId ?: "", path, fromPath)
            }
        }
        AppMethodBeat.o(15508)
    }

    private fun trackVideoStartPlay() {
        AppMethodBeat.i(15509)
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 1845, arrayOf(), Void.TYPE).isSupported) {
            AppMethodBeat.o(15509)
            return
        }
        currentVideo?.let { item ->
            val params = DotParams.fromVideoItem(item, path, fromPath, VideoStatisticsReporter.buildPlayProperty(item, loopCount, realPlayDuration).apply {
                // Each report carries the group abbreviation under source_group, empty when none
                // is set.
                this["source_group"] = groupAbbrev ?: ""
            })
            VideoStatisticsReporter.reportStartRead(params)
        }
        AppMethodBeat.o(15509)
    }

    private fun trackVideoValidExpose() {
        AppMethodBeat.i(15510)
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 1846, arrayOf(), Void.TYPE).isSupported) {
            AppMethodBeat.o(15510)
            return
        }
        currentVideo?.let { item ->
            val params = DotParams.fromVideoItem(item, path, fromPath, VideoStatisticsReporter.buildBaseProperty(item).apply {
                this["source_group"] = groupAbbrev ?: ""
            })
            VideoStatisticsReporter.reportValidExpose(params)
        }
        AppMethodBeat.o(15510)
    }

    private fun trackVideoPlayDuration() {
        AppMethodBeat.i(15511)
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 1847, arrayOf(), Void.TYPE).isSupported) {
            AppMethodBeat.o(15511)
            return
        }
        // Plays shorter than one second report no duration at all.
        if (realPlayDuration < 1000) {
            AppMethodBeat.o(15511)
            return
        }
        currentVideo?.let { item ->
            val params = DotParams.fromVideoItem(item, path, fromPath, VideoStatisticsReporter.buildUseTimeProperty(item, realPlayDuration).apply {
                this["source_group"] = groupAbbrev ?: ""
            })
            VideoStatisticsReporter.reportReadDuration(params)
        }
        AppMethodBeat.o(15511)
    }

    private fun getCommonParams(bean: VideoItemBean, playPercent: Float): Map<String, Any> {
        AppMethodBeat.i(15512)
        val result = PatchProxy.proxy(arrayOf<Any>(bean, playPercent), this, changeQuickRedirect, false, 1848, arrayOf(VideoItemBean::class.java, Float::class.javaPrimitiveType!!), MutableMap::class.java)
        if (result.isSupported) {
            // When a patch supplies the result, its map is returned as is, without the fields
            // built below.
            val result2 = result.result as Map<String, Any>
            AppMethodBeat.o(15512)
            return result2
        }
        val params = LinkedHashMap<String, Any>()
        params["stockId"] = bean.docId ?: ""
        // Type 3 marks play statistics; the like parameters use type 4.
        params["type"] = 3
        params["reachTime"] = System.currentTimeMillis()
        params["duration"] = realPlayDuration
        params["position"] = currentPosition
        // Items without an item type are reported as minivideo.
        params["itemType"] = bean.itemType ?: "minivideo"
        params["joinGroup"] = bean.joinGroup
        params["itemCategory"] = bean.category ?: ""
        params["itemSubCategory"] = bean.subCategory ?: ""
        params["traceId"] = bean.traceId ?: ""

        // track_ext is added only when present, so the key is absent rather than empty otherwise.
        if (bean.trackExt != null) {
            params["track_ext"] = bean.trackExt.toString()
        }
        // 视频播放维度
        // 播放时长
        params["play_duration"] = realPlayDuration
        // 视频时长
        params["video_duration"] = bean.duration * 1000L
        // 播放进度
        val progress = realPlayDuration * 1.0 / (bean.duration * 1000L)
        // percent is clamped to 100 once progress reaches 1.0, so a looped or overrun play never
        // reports more than 100; below that it truncates, e.g. 7500 ms of a 10 s video gives
        // progress 0.75 and percent 75.
        val percent = if (progress >= 1.0) 100 else (progress * 100).toInt()
        // Before the first loop completes, playCount is the fraction watched rounded to two
        // places; after that it is the whole loop count, so its type switches between Float and
        // Int.
        val playCount = if (loopCount < 1) {
            NumberUtils.roundTo(progress.toFloat(), 2)
        } else {
            loopCount
        }
        params["percent"] = percent
        params["playCount"] = playCount
        params["video_source"] = bean.videoUrl ?: ""
        params["title"] = bean.title ?: ""
        params["expose_source"] = if (bean.isRecommendVideo) "2" else "1"
        params["group"] = bean.recommendVideoDay
        // actual_play_percent adds completed loops to the current fraction, e.g. loopCount 2 with
        // playPercent 0.4 gives 2.4, while max_play_percent stays capped at 1.
        val actualPercent = if (loopCount < 1) {
            playPercent
        } else {
            loopCount + playPercent
        }
        params["max_play_percent"] = if (progress >= 1.0) { 1 } else {
            NumberUtils.roundTo(progress.toFloat(), 2)
        }
        params["actual_play_percent"] = actualPercent
        params["request_number"] = bean.requestNumber
        params["entryFromStockId"] = entryFromStockId ?: ""
        params["source_group"] = groupAbbrev ?: ""
        AppMethodBeat.o(15512)
        return params
    }

    private fun getLikeCommonParams(bean: VideoItemBean): Map<String, Any> {
        AppMethodBeat.i(15513)
        val result = PatchProxy.proxy(arrayOf<Any>(bean), this, changeQuickRedirect, false, 1849, arrayOf(VideoItemBean::class.java), MutableMap::class.java)
        if (result.isSupported) {
            val result2 = result.result as Map<String, Any>
            AppMethodBeat.o(15513)
            return result2
        }
        val params = LinkedHashMap<String, Any>()
        params["stockId"] = bean.docId ?: ""
        params["type"] = 4
        params["reachTime"] = System.currentTimeMillis()
        params["duration"] = realPlayDuration
        params["position"] = currentPosition
        params["itemType"] = bean.itemType ?: "minivideo"
        params["itemCategory"] = bean.category ?: ""
        params["itemSubCategory"] = bean.subCategory ?: ""
        params["traceId"] = bean.traceId ?: ""
        // rankedTags is read from the tracking extension and falls back to an empty string when
        // the extension, the key or its value is missing.
        params["rankedTags"] = bean.trackExt?.get("rankedTags")?.asString?:""

        AppMethodBeat.o(15513)
        return params
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    private var currentVideo: CommunityVideoItemBean? = null
    private var currentPosition = 0
    private var realPlayDuration: Long = 0
    private var reloadComment = false

    private var entryFromStockId: String? = null
    private var groupAbbrev: String? = null
    private var loopCount = 0

    /**
     * Loop numbers already reported, so each loop yields at most one read and one valid read
     * event.
     */
    private val trackPlayLoopCountList = ArrayList<Int>()
    private val trackValidPlayLoopCountList = ArrayList<Int>()
}
