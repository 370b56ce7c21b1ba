/*
 * Turns video playback and feed events into statistics reports for one page context fixed at
 * construction: source page, path, stock id and whether the video came from a push. Events go to
 * three sinks. ExposureReporter receives ExposureParamFactory objects that carry the extras from
 * buildPlayParams. VideoStatisticsReporter receives DotParams, and OneTrackReporter receives
 * buildBaseParams plus an elapsed time. Every method that takes an item returns without reporting
 * when the item is null, and several also drop events below a time threshold.
 */
package com.mivetia.android.biz.feed.statistics

import android.os.Build
import com.xiaomi.bn.utils.coreutils.NumberUtils
import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.biz.login.account.AccountProvider
import com.xiaomi.bn.utils.coreutils.NetworkUtils
import com.mivetia.android.core.stat.frame.OneTrackReporter
import com.mivetia.android.core.stat.o2o.exposure.ExposureReporter
import com.mivetia.android.core.utils.DeviceUtils

class VideoStatReporter(
        private val sourcePage: String?,
        private val fromPath: String?,
        private val stockId: String?,
        private val isPush: Boolean
) {

    companion object {
        /**
         * Threshold in milliseconds that reportPlay uses to count a play as valid.
         */
        private const val VALID_PLAY_DURATION = 5000L
    }

    /**
     * 视频卡片曝光（展示即上报）
     */
    fun reportShow(
            item: VideoItemBean?,
            position: Int
    ) {
        item ?: return
        // Forwards to ExposureReporter.reportClick with position 0, so the extras carry duration
        // and context but no percent or playCount.
        ExposureReporter.getInstance().reportClick(
        ExposureParamFactory.fromVideoItem(
                item,
                position,
                sourcePage,
                buildPlayParams(item, 0L)
        ), false)
    }

    /** 视频有效播放 */
    fun reportPlay(
            item: VideoItemBean?,
            currentPosition: Long,
            isComplete: Boolean,
            position: Int) {
        item ?: return
        // Reads as position >= 5000 OR (duration under 5 s AND complete); item.duration is
        // multiplied by 1000 so it compares in milliseconds. Example: a 3 s video marked complete
        // passes, a 20 s video at 6000 ms passes, and a 20 s video at 4000 ms does not.
        if (currentPosition >= VALID_PLAY_DURATION || item.duration * 1000 < VALID_PLAY_DURATION && isComplete) {
            ExposureReporter.getInstance().reportExposure(ExposureParamFactory.fromVideoItem(
               item, position, sourcePage,
                buildPlayParams(item, 0L)
            ), false)
        }
    }

    /** 视频滑过（进度曝光） */
    fun reportProgress(
            item: VideoItemBean?,
            progress: Long,
            position: Int) {
        item ?: return
        // Progress under one second is dropped.
        if (progress < 1000) return
        ExposureReporter.getInstance().reportScroll(ExposureParamFactory.buildVideoExposure(
                item,
                position,
                progress,
                sourcePage,
                buildPlayParams(item, progress)
        ), false)
    }

    /**
     * 点击标签
     * @param item 视频内容
     */
    fun reportClick(item: VideoItemBean?, position: Int) {
        item ?: return
        // Forwards to ExposureReporter.reportHover.
        ExposureReporter.getInstance().reportHover(ExposureParamFactory.fromVideoItem(
        item,
        position,
        sourcePage,
                buildPlayParams(item, 0L)
        ), false)
    }

    /**
     * 停留时长
     * @param item 视频内容
     */
    fun reportPlayTime(item: VideoItemBean?, position: Int) {
        item ?: return
        // Passes the full duration in milliseconds as progress, so buildPlayParams records percent
        // 100 and playCount 1.0 whenever the duration is positive.
        ExposureReporter.getInstance().reportDisplay(ExposureParamFactory.buildVideoExposure(
        item,
        position,
        item.duration * 1000,
        sourcePage,
        buildPlayParams(item, item.duration * 1000)
        ), false)
    }

    /**
     * @param moduleName 埋点模块名称
     * @param zone 埋点分区
     */
    fun recordStart(moduleName: String?, zone: String?) {
        // The three record methods take no item and only forward module and zone: recordStart goes
        // to onComment, recordEnd to onSupport and recordTag to onShare.
        ExposureReporter.getInstance().onComment(moduleName, zone)
    }

    /**
     * @param moduleName 埋点模块名称
     * @param zone 埋点分区
     */
    fun recordEnd(moduleName: String?, zone: String?) {
        ExposureReporter.getInstance().onSupport(moduleName, zone)
    }

    /**
     * @param moduleName 埋点模块名称
     * @param zone 埋点分区
     */
    fun recordTag(moduleName: String?, zone: String?) {
        ExposureReporter.getInstance().onShare(moduleName, zone)
    }

    /**
     * 构建播放相关参数
     * @param currentPosition 当前播放位置
     */
    private fun buildPlayParams(
            item: VideoItemBean,
            currentPosition: Long
    ): MutableMap<String, Any> {
        // Shared extras for every ExposureReporter method in this class.
        val extParam: MutableMap<String, Any> = mutableMapOf()
        extParam["videoDuration"] = item.duration * 1000// 视频时长
        // Progress fields are added only for a positive position, so the show, play and click
        // reports carry none.
        if (currentPosition > 0) {
            // Example: a 12 s video at 3000 ms gives 0.25, so percent is 25 and playCount is 0.25.
            // At 15000 ms it gives 1.25; percent is capped at 100 while playCount stays 1.25.
            val playCount = currentPosition * 1.0 / (item.duration * 1000)// 播放进度
            extParam["percent"] = if (playCount >= 1) 100 else (playCount * 100).toInt() // 播放百分比
            extParam["playCount"] = NumberUtils.roundTo(playCount.toFloat(), 2).toDouble()
        }
        // Null context values are sent as empty strings.
        extParam["entryFromStockId"] = stockId ?: ""
        extParam["frompath"] = fromPath ?: ""
        extParam["request_number"] = item.requestNumber
        extParam["joinGroup"] = item.joinGroup
        // Push-sourced videos add two fixed queue identifiers to every ExposureReporter event from
        // this instance.
        if (isPush) {
            extParam["rec_queue_name"] = "cms-push-queue"
            extParam["candidate_key"] = "yiyi_mini_video:queue:type=videopush:ordering=updatetime"
        }
        return extParam
    }

    /**
     * 视频播放开始
     * @param item 视频内容
     */
    fun reportPlayStart(item: VideoItemBean?, position: Long, index: Int) {
        item ?: return
        // Position and index go into buildPlayProperty, and this event goes to
        // VideoStatisticsReporter rather than ExposureReporter.
        VideoStatisticsReporter.reportStartRead(
                DotParams.fromVideoItem(
                        item,
                        sourcePage,
                        fromPath,
                        VideoStatisticsReporter.buildPlayProperty(
                                item,
                                index,
                                position
                        )))
    }

    /**
     * 视频有效曝光
     * @param item 视频内容
     */
    fun reportView(item: VideoItemBean?) {
        item ?: return
        VideoStatisticsReporter.reportValidExpose(
                DotParams.fromVideoItem(
                        item,
                        sourcePage,
                        fromPath,
                        VideoStatisticsReporter.buildBaseProperty(item)))
    }

    /**
     * 视频观看时长
     * @param item 视频内容
     * @param duration 播放时长
     */
    fun reportWatchTime(item: VideoItemBean?, duration: Long) {
        // Watch times under one second are dropped, and this check runs before the null check on
        // the item.
        if (duration < 1000) return
        item ?: return
        VideoStatisticsReporter.reportReadDuration(
                DotParams.fromVideoItem(
                        item,
                        sourcePage,
                        fromPath,
                        VideoStatisticsReporter.buildUseTimeProperty(item, duration)))
    }

    /**
     * 首帧耗时
     * @param item 视频内容
     * @param startTime 开始时间
     */
    fun reportFirstFrame(item: VideoItemBean?, startTime: Long) {
        // A non-positive start time means no start was recorded. The reported duration is the
        // wall-clock gap from startTime to now, in milliseconds.
        if (startTime <= 0) return
        item ?: return
        OneTrackReporter.trackPage(
                "player_first_frame",
                sourcePage ?: "",
                fromPath ?: "",
                buildBaseParams(item).also {
                    it["duration"] = System.currentTimeMillis() - startTime
                })
    }

    /**
     * 卡顿事件
     * @param item 视频内容
     */
    fun reportBlock(item: VideoItemBean?, startTime: Long, isComplete: Boolean) {
        // Same elapsed-time report as the first frame, but skipped once playback has completed.
        if (startTime <= 0 || isComplete) return
        item ?: return
        OneTrackReporter.trackPage(
                "player_block",
                sourcePage ?: "",
                fromPath ?: "",
                buildBaseParams(item).also {
                    it["duration"] = System.currentTimeMillis() - startTime
                })
    }

    /** 基础参数 */
    fun buildBaseParams(item: VideoItemBean): MutableMap<String, Any?> {
        // Unlike buildPlayParams, this map allows null values. Fallbacks apply only to item type
        // ("minivideo"), video URL and user id (empty when there is no account).
        val params = mutableMapOf<String, Any?>()
        params["itemType"] = item.itemType ?: "minivideo"
        params["video_source"] = item.videoUrl ?: ""
        params["network"] = NetworkUtils.getNetworkType()
        params["model"] = Build.MODEL
        params["oaid"] = DeviceUtils.getOaid()
        params["userid"] = AccountProvider.getAccount()?.user?.userId ?: ""
        return params
    }
}
