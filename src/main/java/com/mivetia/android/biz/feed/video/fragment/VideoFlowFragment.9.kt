package com.mivetia.android.biz.feed.video.fragment

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.utils.coreutils.ClipboardUtils
import com.xiaomi.bn.utils.coreutils.JsonUtils
import com.xiaomi.bn.utils.coreutils.NumberUtils
import com.mivetia.android.biz.feed.statistics.DotParams
import com.mivetia.android.biz.feed.statistics.VideoStatReporter
import com.mivetia.android.biz.feed.statistics.VideoStatisticsReporter
import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.biz.login.account.AccountProvider
import com.mivetia.android.core.info_stream_architecutre.InfoStreamFragmentBase
import com.mivetia.android.core.net.NetworkUtils
import com.mivetia.android.core.stat.frame.OneTrackReporter
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import com.mivetia.android.core.utils.DeviceWrapperUtils
import java.util.concurrent.CountDownLatch

/**
 * 视频信息流页面
 */
open class VideoFlowFragment : InfoStreamFragmentBase() {


    private var currentPosition = RecyclerView.NO_POSITION

    @Volatile
    private var shareVideo: VideoItemBean? = null
    private lateinit var clipBoardLatch: CountDownLatch
    private var currentVideo: VideoItemBean? = null
    private var realPlayDuration = 0L
    private var loopCount: Int = 0
    private var pauseManualNum: Int = 0
    private var playManualNum: Int = 0
    private var isDragSeekBar: Boolean = false
    private var bufferTime: Long = 0L

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Subclasses opened from another item return that item's stock id. The default is empty, and
     * the value is reported as entryFromStockId.
     */
    open fun getEntryFromStockId(): String {
        return ""
    }

    override fun getFromPath(): String {
        return ""
    }

    open fun getPageType(): Int {
        return 1
    }

    override fun getPath(): String {
        return "recommend_main"
    }

    override fun destroy() {
        // Exposure info collected by the reporter is sent when the fragment is destroyed.
        dotProxy.trackExposeInfo()

    }

    //当前正在播放视频被缓冲，到可播放的时间
    private fun trackVideoBufferTime() {
        AppMethodBeat.i(16694);
        val objArr = arrayOfNulls<Any>(0)
        val clsArr = emptyArray<Class<*>>()
        // If PatchProxy reports the call as supported, the proxied handler replaces the body
        // below. Each early return still closes the AppMethodBeat section opened above, so every i
        // call is paired with one o call.
        val warpPrev = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 2680, clsArr, Void.TYPE)
        if (warpPrev.isSupported) {
            AppMethodBeat.o(16694)
            return
        }
        // The event is reported only when a buffering start time is set. It is skipped while the
        // user drags the seek bar, so seeking is not counted as a stall.
        if (this.bufferTime > 0 && !this.isDragSeekBar) {
            this.currentVideo?.let { bean ->
                val path = getPath()
                val fromPath = getFromPath(bean)
                val videoFrameParams = getVideoFrameParams(bean)
                videoFrameParams.put(
                    "duration",
                    System.currentTimeMillis() - this.bufferTime
                )
                OneTrackReporter.trackPage(
                    "player_block",
                    path,
                    fromPath,
                    videoFrameParams
                )
            }
        }
        AppMethodBeat.o(16694);
    }

    //上报有效曝光
    private fun trackVideoValidExpose() {
        AppMethodBeat.i(16695);
        val objArr = arrayOfNulls<Any>(0)
        val clsArr = emptyArray<Class<*>>()
        val warpPrev = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 2681, clsArr, Void.TYPE)
        if (warpPrev.isSupported) {
            AppMethodBeat.o(16695)
            return
        }

        this.currentVideo?.let {
            VideoStatisticsReporter.reportValidExpose(
                DotParams.build(
                    it, getPath(), getFromPath(it),
                    VideoStatisticsReporter.buildBaseProperty(it)
                )
            )
        }
        AppMethodBeat.o(16695);
    }

    private fun trackVideoPlayDuration() {
        AppMethodBeat.i(16696);
        val objArr = arrayOfNulls<Any>(0)
        val clsArr = emptyArray<Class<*>>()
        val warpPrev = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 2682, clsArr, Void.TYPE)
        if (warpPrev.isSupported) {
            AppMethodBeat.o(16696)
            return
        }
        // Plays shorter than one second are not reported as read duration.
        if (this.realPlayDuration < 1000) {
            AppMethodBeat.o(16696);
            return
        }

        this.currentVideo?.let {
            VideoStatisticsReporter.reportReadDuration(
                DotParams.build(
                    it, getPath(), getFromPath(it),
                    VideoStatisticsReporter.buildUseTimeProperty(it, this.realPlayDuration)
                )
            )
        }
        AppMethodBeat.o(16696);

    }

    private fun getCommonParams(
        bean: VideoItemBean,
        currentPercent: Float
    ): Map<String, Any?> {
        AppMethodBeat.i(16697);
        val objArr = arrayOf<Any?>(bean, currentPercent)
        val clsArr = arrayOf<Class<*>?>(VideoItemBean::class.java, Float::class.javaPrimitiveType)
        // When the proxy handles this call, its result is returned as the parameter map and none
        // of the fields below are built.
        val warpPrev = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 2683, clsArr, Map::class.java)
        if (warpPrev.isSupported) {
            val result = warpPrev.result as Map<String, Any?>
            AppMethodBeat.o(16697)
            return result
        }
        val hashMap = LinkedHashMap<String, Any?>()
        hashMap.put("stockId", bean.docId.orEmpty())
        // The value 3 marks the play-statistics form of these parameters. The like form below uses
        // 4.
        hashMap.put("type", 3)
        hashMap.put("reachTime", System.currentTimeMillis())
        hashMap.put("duration", this.realPlayDuration)
        hashMap.put("position", this.currentPosition)
        // When the item type is missing, "minivideo" is used, the same as in the other parameter
        // builders.
        hashMap.put("itemType", bean.itemType ?: "minivideo")
        hashMap.put("joinGroup", bean.joinGroup)
        hashMap.put("itemCategory", bean.category.orEmpty())
        hashMap.put("itemSubCategory", bean.subCategory.orEmpty())
        hashMap.put("traceId", bean.traceId.orEmpty())
        // The track_ext entry is added only when trackExt is present; otherwise the key is left
        // out.
        bean.trackExt?.let {
            hashMap.put(
                "track_ext",
                it.toString()
            )
        }
        hashMap.put("play_duration", this.realPlayDuration)
        hashMap.put("video_duration", bean.duration * 1000)
        // This is the fraction of the video actually played. For example, 4500 ms played of a 10 s
        // video gives 4500 / 10000 = 0.45. The factor of 1000 turns the bean's duration into
        // milliseconds to match realPlayDuration.
        val percent = (this.realPlayDuration * 1.0 / (bean.duration * 1000))
        val percentInt: Int
        // The percent is capped at 100, so a replay that runs past the length still reports 100.
        // With the example above, 0.45 becomes 45.
        percentInt = if (percent >= 1) {
            100
        } else {
            (percent * 100).toInt()
        }
        // After at least one full loop, playCount is the loop count, for example 2. Before the
        // first loop it is the played fraction rounded to two places, for example 0.45.
        val playCount: Number = if (this.loopCount >= 1) {
            this.loopCount
        } else NumberUtils.roundTo(percent.toFloat(), 2)
        hashMap.put("percent", percentInt)
        hashMap.put("playCount", playCount)
        hashMap.put("video_source", bean.videoUrl.orEmpty())
        hashMap.put("title", bean.title.orEmpty())
        hashMap.put("expose_source", bean.exposeSource)
        hashMap.put("group", bean.recommendVideoDay)
        // After looping, the current progress is added to the number of whole loops. For example,
        // 2 loops and 0.3 into the third gives 2.3.
        val percentDouble = if (this.loopCount >= 1) {
            currentPercent + this.loopCount
        } else currentPercent
        // The value is capped at 1. Otherwise it is the played fraction rounded to two places.
        hashMap.put("max_play_percent", if ((percent) >= 1) 1 else NumberUtils.roundTo(percent.toFloat(), 2))
        hashMap.put("actual_play_percent", percentDouble)
        hashMap.put("request_number", bean.requestNumber)
        hashMap.put("entryFromStockId", getEntryFromStockId())
        AppMethodBeat.o(16697);
        return hashMap
    }

    private fun getLikeCommonParams(bean: VideoItemBean): Map<String, Any?> {
        AppMethodBeat.i(16698);
        val objArr = arrayOf<Any?>(bean)
        val clsArr = arrayOf<Class<*>>(VideoItemBean::class.java)
        val warpPrev = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 2684, clsArr, Map::class.java)
        if (warpPrev.isSupported) {
            val result = warpPrev.result as Map<String, Any?>
            AppMethodBeat.o(16698)
            return result
        }
        val hashMap = LinkedHashMap<String, Any?>()
        hashMap.put("stockId", bean.docId.orEmpty())
        hashMap.put("type", 4)
        hashMap.put("reachTime", System.currentTimeMillis())
        hashMap.put("duration", this.realPlayDuration)
        hashMap.put("position", this.currentPosition)
        hashMap.put("itemType", bean.itemType ?: "minivideo")
        hashMap.put("itemCategory", bean.category.orEmpty())
        hashMap.put("itemSubCategory", bean.subCategory.orEmpty())
        hashMap.put("traceId", bean.traceId.orEmpty())
        // rankedTags is taken from trackExt as a string, and becomes empty when trackExt or the
        // tag is missing.
        hashMap.put(
            "rankedTags",
            bean.trackExt?.get("rankedTags")?.asString.orEmpty()
        )
        AppMethodBeat.o(16698);
        return hashMap
    }

    private fun getVideoFrameParams(item: VideoItemBean): MutableMap<String, Any?> {
        AppMethodBeat.i(16699);
        val objArr = arrayOf<Any?>(item)
        val clsArr = arrayOf<Class<*>>(VideoItemBean::class.java)
        val warpPrev = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 2685, clsArr, Map::class.java)
        if (warpPrev.isSupported) {
            val result = warpPrev.result as MutableMap<String, Any?>
            AppMethodBeat.o(16699)
            return result
        }
        val hashMap = LinkedHashMap<String, Any?>()
        hashMap.put("itemType", item.itemType ?: "minivideo")
        hashMap.put("video_source", item.videoUrl.orEmpty())
        hashMap.put("network", NetworkUtils.getNetworkType())
        hashMap.put("model", Build.MODEL)
        hashMap.put("oaid", DeviceWrapperUtils.getOAID())
        // The userid is empty when no account or user is signed in.
        hashMap.put("userid", AccountProvider.getAccount()?.user?.userId ?: "")
        AppMethodBeat.o(16699);
        return hashMap;
    }

    //统计人为暂停使用
    private fun trackPauseManually() {
        AppMethodBeat.i(16700);
        val objArr = arrayOfNulls<Any>(0)
        val clsArr = emptyArray<Class<*>>()
        val warpPrev = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 2686, clsArr, Void.TYPE)
        if (warpPrev.isSupported) {
            AppMethodBeat.o(16700)
            return
        }
        // The counter increases before the report, so the first manual pause is sent as pause_num
        // 1. The count is kept for the whole fragment, not reset for each video.
        this.pauseManualNum++
        this.currentVideo?.let {
            VideoStatisticsReporter.reportPause(
                linkedMapOf<String, Any>(
                    "stockId" to it.docId.orEmpty(),
                    "pause_num" to this.pauseManualNum
                ), getPath(), getFromPath(it)
            )
        }

        AppMethodBeat.o(16700);

    }

    //统计人为播放使用
    private fun trackPlayManually() {
        AppMethodBeat.i(16701);
        val objArr = arrayOfNulls<Any>(0)
        val clsArr = emptyArray<Class<*>>()
        val warpPrev = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 2687, clsArr, Void.TYPE)
        if (warpPrev.isSupported) {
            AppMethodBeat.o(16701)
            return
        }
        // The counter increases before the report, so the first manual resume is sent as 1.
        this.playManualNum++
        this.currentVideo?.let {
            VideoStatisticsReporter.reportContinuePlay(
                linkedMapOf<String, Any>(
                    "stockId" to it.docId.orEmpty(),
                    "continue_play_num" to this.playManualNum
                ), getPath(), getFromPath(it)
            )
        }

        AppMethodBeat.o(16701);
    }

    private fun trackRefreshDown() {
        AppMethodBeat.i(16702);
        val objArr = arrayOfNulls<Any>(0)
        val clsArr = emptyArray<Class<*>>()
        val warpPrev = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 2688, clsArr, Void.TYPE)
        if (warpPrev.isSupported) {
            AppMethodBeat.o(16702)
            return
        }
        VideoStatisticsReporter.reportRefreshDown(
            linkedMapOf<String, Any>(
                "action" to "down"
            ), getPath(), getFromPath(this.currentVideo)
        )
        AppMethodBeat.o(16702);
    }

    private fun trackRefreshUp() {
        AppMethodBeat.i(16703);
        val objArr = arrayOfNulls<Any>(0)
        val clsArr = emptyArray<Class<*>>()
        val warpPrev = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 2689, clsArr, Void.TYPE)
        if (warpPrev.isSupported) {
            AppMethodBeat.o(16703)
            return
        }
        VideoStatisticsReporter.reportRefreshUp(
            linkedMapOf<String, Any>(
                "action" to "up"
            ), getPath(), getFromPath(this.currentVideo)
        )
        AppMethodBeat.o(16703);
    }

    private fun trackProgressSlide(progress: Int) {
        AppMethodBeat.i(16704);
        val objArr = arrayOf<Any?>(Integer.valueOf(progress))
        val clsArr = arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
        val warpPrev = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 2690, clsArr, Void.TYPE)
        if (warpPrev.isSupported) {
            AppMethodBeat.o(16704)
            return
        }
        this.currentVideo?.let {
            VideoStatisticsReporter.reportProgress(
                linkedMapOf<String, Any>(
                    "stockId" to it.docId.orEmpty(),
                    "speed_per" to (progress * 1f / 1000)
                ), getPath(), getFromPath(it)
            )
        }
        AppMethodBeat.o(16704);
    }

    private fun getFromPath(bean: VideoItemBean?): String {
        AppMethodBeat.i(16705);
        val objArr = arrayOf<Any?>(bean)
        val clsArr = arrayOf<Class<*>>(VideoItemBean::class.java)
        val warpPrev = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 2691, clsArr, String::class.java)
        if (warpPrev.isSupported) {
            val result = warpPrev.result as String
            AppMethodBeat.o(16705)
            return result
        }
        // The from path is the item's videoRef, or an empty string when the bean or its videoRef
        // is null.
        val videoRef = bean?.videoRef ?: ""
        AppMethodBeat.o(16705);
        return videoRef

    }

    private fun getClipboardVideoIfNeeded() {
        AppMethodBeat.i(16706);
        val objArr = arrayOfNulls<Any>(0)
        val clsArr = emptyArray<Class<*>>()
        val warpPrev = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 2692, clsArr, Void.TYPE)
        if (warpPrev.isSupported) {
            AppMethodBeat.o(16706)
            return
        }
        // The latch is opened once per fragment. If it is already at zero the clipboard was read
        // earlier, so it is not read again.
        if (this.clipBoardLatch.count == 0L) {
            AppMethodBeat.o(16706);
            return
        }

        val copyText = ClipboardUtils.getText()
        Log.d("wwxxhh", "copyText: $copyText")

        // Only text that starts with "yiyi:" (any letter case) is treated as a shared video. The
        // five characters of that prefix are cut off and the rest is parsed as JSON into a
        // VideoItemBean.
        if (!TextUtils.isEmpty(copyText) && copyText != null && copyText.startsWith("yiyi:", true)) {
            shareVideo = JsonUtils.fromJson(
                copyText.subSequence(5, copyText.length).toString(),
                VideoItemBean::class.java
            )
            // The "share" source ends up as the from path for this video, because getFromPath
            // returns videoRef.
            this.shareVideo?.let { it.videoRef = "share" }
            // The clipboard is cleared so the same shared text is not picked up again on a later
            // read.
            ClipboardUtils.setText("")
        }
        // The count-down runs whether or not a shared video was found, so a thread waiting on the
        // latch is always released once the read finishes.
        clipBoardLatch.countDown()
        AppMethodBeat.o(16706);
    }

    private fun isRecChannel(): Boolean {
        AppMethodBeat.i(16707);
        val objArr = arrayOfNulls<Any>(0)
        val clsArr = emptyArray<Class<*>>()
        val warpPrev = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 2693, clsArr, Boolean::class.javaPrimitiveType)
        if (warpPrev.isSupported) {
            val result = warpPrev.result as Boolean
            AppMethodBeat.o(16707)
            return result
        }
        // Only page type 1, the default from getPageType, counts as the recommend channel.
        // Subclasses that override getPageType change this.
        val z = getPageType() == 1
        AppMethodBeat.o(16707);
        return z
    }

    /**
     * The reporter is created on first use, which is also where destroy flushes the exposure info.
     */
    private val dotProxy: VideoStatReporter by lazy { VideoStatReporter() }

    private fun openDetail(
        context: Context,
        position: Int,
        bean: VideoItemBean,
        viewObject: ViewObject<*>
    ) {

    }
}
