/*
 * Decides whether to play a one-time comment-area animation for a video and runs the caller's
 * action when it should. tryShowComment works through cheap checks first: URL not blocked, like
 * and CPS thresholds, not shown today, new device, not exhausted, gesture guide done. In-memory
 * fields cache GuideStore and AppPrefs reads between calls. When every check passes, an Rx chain
 * updates the stored count, video ID list and timestamp on the IO scheduler. Then, on the main
 * thread, it records the URL and invokes the action.
 */
package com.mivetia.android.biz.feed.video.follow

import com.google.gson.reflect.TypeToken
import com.xiaomi.bn.utils.coreutils.DateUtils
import com.xiaomi.bn.utils.coreutils.JsonUtils
import com.mivetia.android.biz.feed.video.data.GuideStore
import com.mivetia.android.core.prefs.AppPrefs
import com.mivetia.android.core.utils.executor.ThreadSchedulers
import com.mivetia.android.mediator.config.RemoteConfigStore
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.atomic.AtomicLong

/**
 * 视频评论动画控制器
 *
 * 负责在满足条件时触发评论区域的动画引导：
 * - 新设备
 * - 已展示过全部滑动手势引导
 * - 当天未展示过
 * - 本地存储标记未展示完
 * - 已展示次数未达上限
 * - 当前视频未播放过评论动画
 */
object CommentAnimationController {

    /** 上次展示评论引导的时间戳（当天只展示一次的判断基准） */
    private var lastShowTime: AtomicLong = AtomicLong(0L)

    /** 是否为新设备（首次读取后缓存） */
    private var enabledFlag: Boolean? = null

    /** 评论引导是否已全部展示完 */
    private var shownThisSession = false

    /** 是否播放过滑动手势指导 */
    private var animationEnabled = false

    /** 已播放过评论动画的视频 URL */
    private val playedVideoIds = ArrayList<String>(3)

    /**
     * Subclassing TypeToken keeps the List<String> type argument available at runtime, so Gson can
     * rebuild the stored video ID list.
     */
    private class StringListTypeToken : TypeToken<List<String>>()


    /**
     * 读取今日已展示次数和最大展示次数
     *
     * @return Pair<已展示次数, 最大展示次数>
     * @throws RuntimeException 当已展示次数 ≥ 最大展示次数时抛出异常
     */
    private fun readShowTimes(): Pair<Int, Int> {
        // Throwing here ends the Rx chain in ErrorLogConsumer, so the caller's action never runs.
        // Example: 3 shown with a threshold of 3 throws, while 2 of 3 returns (2, 3).
        val currentShowTimes = GuideStore.getCommentGuideHasShownTimes()
        val maxShowTimes = RemoteConfigStore.commentGuideCountThreshold
        if (currentShowTimes >= maxShowTimes) {
            throw RuntimeException("comment current show times is larger than maxShowTimes")
        }
        return Pair(currentShowTimes, maxShowTimes)
    }


    /**
     * 加载已播放过评论动画的视频ID列表
     *
     * @param videoId 当前要检查的视频ID
     * @return Pair<已播放视频ID列表, 当前视频ID是否不在列表中>
     * @throws RuntimeException 当 videoId 已播放过评论动画时抛出异常
     */
    private fun loadPlayedVideoIds(videoId: String): Pair<List<String>, Boolean> {
        val playedVideoIdsString = GuideStore.getCommentGuideVideoIds()
        // A null parse result and any thrown error both fall back to an empty list, so a missing
        // or unreadable stored string starts the history afresh. This local list of video IDs
        // shadows the object's list of URLs.
        val playedVideoIds = try {
            JsonUtils.fromJson<ArrayList<String>>(playedVideoIdsString, StringListTypeToken().type)
        } catch (e: Throwable) {
            null
        }
        val finalList = playedVideoIds ?: ArrayList()
        if (finalList.contains(videoId)) {
            throw RuntimeException("comment current video id has played comment animation ever")
        }
        // The ID is appended only to the returned list, and CommentShowConsumer writes it back to
        // GuideStore. The Boolean is true whenever the method returns.
        finalList.add(videoId)
        return Pair(finalList, true)
    }

    /**
     * 尝试显示评论动画
     *
     * 通过 RxJava 异步执行，在满足所有条件后调用 [action] 回调。
     *
     * @param videoId 当前视频ID
     * @param videoUrl 当前视频URL
     * @param likeCount 当前视频点赞数
     * @param maxCpsCount 当前视频最大CPS数量
     * @param currentCpsCount 当前视频已点击CPS数量
     * @param cpsPlay 当前视频CPS播放状态
     * @param action 条件满足时的回调，由调用方执行评论动画展示逻辑
     */
    fun tryShowComment(
        videoId: String,
        videoUrl: String,
        likeCount: Long,
        maxCpsCount: Long,
        currentCpsCount: Long,
        cpsPlay: Boolean,
        action: () -> Unit
    ) {
        if (VideoUrlChecker.shouldBlock(videoUrl)) return

        //没有视频id不展示引导
        if (videoId.isEmpty()) {
            return
        }
        // likeCount 至少为 5，且 currentCpsCount 达到 maxCpsCount 的 800 倍或 cpsPlay 为 true
        if (likeCount < 5 || !((currentCpsCount >= maxCpsCount * 800.0) || cpsPlay)) {
            return
        }

        // 当天已展示过则不再展示
        if (lastShowTime.get() == 0L) {
            lastShowTime.set(GuideStore.getLastShownCommentGuideTimestamp())
        }
        if (DateUtils.isToday(lastShowTime.get())) return

        if (enabledFlag == null) {
            enabledFlag = AppPrefs.isNewDevice()
        }
        if (enabledFlag == false) return

        // Nothing in this object resets the flag once it is true, so the store is re-read on each
        // call only until it reports all guides shown.
        if (shownThisSession) return

        // 本地缓存中是否已展示
        shownThisSession = GuideStore.getCommentGuideHasShownAll()
        if (shownThisSession) return

        if (!animationEnabled) {
            animationEnabled = GuideStore.getHasShownAllGestureGuide()
        }
        if (!animationEnabled) return

        // Store updates run on the IO scheduler before anything reaches the main thread. A throw
        // from the cap or repeat-ID check therefore skips both the URL record and the action.
        Observable.just(videoId)
            .subscribeOn(ThreadSchedulers.getIoScheduler())
            .doOnNext(CommentShowConsumer(videoId))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                CommentAddConsumer(videoUrl, action),
                ErrorLogConsumer
            )
    }

    /**
     * 判断指定视频是否已播放过评论动画
     *
     * @param videoUrl 视频播放 URL
     * @return true 表示已播放过
     */
    fun hasPlayedComment(videoUrl: String): Boolean = playedVideoIds.contains(videoUrl)

    /**
     * 更新评论引导的展示次数、已展示视频ID列表与展示时间
     *
     * 已达展示上限或当前视频已展示过时抛出异常，中断后续流程。
     */
    internal class CommentShowConsumer(
        private val videoId: String
    ) : Consumer<String> {

        override fun accept(tag: String) {
            onCommentShown(tag)
        }
        private fun onCommentShown(tag: String) {
            val (currentShowTimes, maxShowTimes) = readShowTimes()
            val (finalList, _) = loadPlayedVideoIds(videoId)
            val newVideoIds = JsonUtils.toJson(finalList)
            GuideStore.setCommentGuideVideoIds(newVideoIds)
            val newShowTimes = currentShowTimes + 1
            GuideStore.setCommentGuideHasShownTimes(newShowTimes)
            // Example: with 2 of 3 already shown, this show makes 3 and sets the shown-all flag.
            // Later calls then stop once that flag is read back.
            if (newShowTimes >= maxShowTimes) {
                GuideStore.setCommentGuideHasShownAll(true)
            }
            val currentTimeMillis = System.currentTimeMillis()
            lastShowTime.set(currentTimeMillis)
            GuideStore.setLastShownCommentGuideTimestamp(currentTimeMillis)

        }
    }

    /**
     * 评论动画已展示 URL 记录 消费者.
     */
    internal class CommentAddConsumer(
        private val videoUrl: String,
        private val action: () -> Unit
    ) : Consumer<String> {

        override fun accept(tag: String) {
            addPlayedVideo(tag)
        }
        private fun addPlayedVideo(tag: String) {
            // This runs on the main thread only after persistence succeeded. The URL joins the
            // list read by hasPlayedComment, which VideoUrlChecker uses to block every guide for
            // that video.
            playedVideoIds.add(videoUrl)
            action()
        }
    }

    /** 打印异常堆栈 */
    internal object ErrorLogConsumer : Consumer<Throwable> {
        override fun accept(err: Throwable) {
            err.printStackTrace()
        }
    }

}
