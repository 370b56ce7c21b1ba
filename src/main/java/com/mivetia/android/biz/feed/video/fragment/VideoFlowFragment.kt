package com.mivetia.android.biz.feed.video.fragment

import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import android.widget.SeekBar
import com.xiaomi.bn.videoplayer.listener.ListenerAdapter
import com.xiaomi.bn.videoplayer.PlayerState
import com.mivetia.android.biz.feed.comment.CommentDialogFragment
import com.mivetia.android.biz.feed.comment.bean.Comment
import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.biz.feed.video.controller.PlayerViewController
import com.mivetia.android.biz.feed.video.vo.VideoViewObject
import com.mivetia.android.biz.login.bean.UserInfo
import com.mivetia.android.core.info_stream_architecutre.InfoStreamFragmentBase
import com.mivetia.android.biz.feed.video.follow.VideoPlayObserver
import com.mivetia.android.biz.feed.video.ui.ActivityOverlay
import com.mivetia.android.core.event2.EventSubscriber
import com.mivetia.android.core.stat.o2o.ExposureListener
import com.mivetia.android.biz.feed.statistics.VideoStatReporter
import com.mivetia.android.biz.feed.count.VideoActionCountCache
import com.mivetia.android.biz.feed.video.controller.VideoCacheManager
import com.mivetia.android.biz.feed.video.guide.GestureGuideHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import java.util.ArrayList
import java.util.concurrent.CountDownLatch

/**
 * 视频流页面
 */
class VideoFlowFragment : InfoStreamFragmentBase() {

    private var mIsRefreshByButton = false

    private var dataList = ArrayList<VideoItemBean>()
    private var mainScope: CoroutineScope = MainScope()
    private var clipBoardLatch = CountDownLatch(1)
    private var currentVideo: VideoItemBean? = null
    private var currentVideoUser: UserInfo? = null
    private var currentVo: VideoViewObject? = null
    private var currentPosition: Int = 0
    private var mainContainer: ViewGroup? = null
    private var progressContainer: ViewGroup? = null
    private var playerViewController: PlayerViewController? = null
    private var followGuideStrategy: VideoPlayObserver? = null
    private var eventHandler: EventSubscriber? = null
    private var listDotHandler: ExposureListener? = null
    private var gestureGuideMaskDelegate: ActivityOverlay? = null
    private var loopCount = 0
    private var playManualNum = 0
    private var pauseManualNum = 0
    private var isDragSeekBar = false
    private var bufferTime = 0L //顿卡开始时间
    private var frameTime = 0L //帧开始播放的时间

    //统计视频播放的有效时长(播放1s累加1s)
    private var realPlayDuration: Long = 0

    //视频播放循环次数集合(用于统计视频播放率和有效播放率)
    private val trackPlayLoopCountList = ArrayList<Int>()
    private val trackValidPlayLoopCountList = ArrayList<Int>()

    /**
     * Built lazily, because the page path and entry values it reads are only known once the
     * fragment is set up.
     */
    private val dotProxy by lazy { VideoStatReporter(getPath(), getFromPath(), getEntryFromStockId(), false) }
    @Volatile
    private var shareVideo: VideoItemBean? = null

    private var commentDialogFragment: CommentDialogFragment? = null
    private var reloadComment = false

    private val simplePlayerListener = object : ListenerAdapter() {
        override fun onPlayStart() {
            super.onPlayStart()
            dotVideoPlayStartEvent()
            // A new playback resets the loop counter and both loop tracking lists, so the
            // play-rate and valid-play-rate statistics only ever cover the current video.
            loopCount = 0
            trackPlayLoopCountList.clear()
            trackValidPlayLoopCountList.clear()
            isDragSeekBar = false
            trackVideoStartPlay()
            trackVideoFramePlay()
        }

        override fun onPlayerInfo() {
            super.onPlayerInfo()
        }

        override fun onBufferingStart() {
            super.onBufferingStart()
            // The buffering start time stays set until onBufferingEnd reports it and clears it
            // back to 0, so a value of 0 means no stall is in progress.
            bufferTime = System.currentTimeMillis()
        }

        override fun onBufferingEnd() {
            super.onBufferingEnd()
            trackVideoBufferTime()
            bufferTime = 0L
        }

        override fun onProgress(totalPlayTime: Float, playProgress: Float, duration: Long) {
            super.onProgress(totalPlayTime, playProgress, duration)
            // Each progress callback adds a fixed 1000 ms, so realPlayDuration counts callbacks
            // and assumes they fire once per second of playback; it is never reset in this class,
            // so it keeps growing across videos and loops.
            realPlayDuration += 1000
            val isPageType1 = getPageType() == 1
            // 播放满2s且未展示过手势引导时展示引导
            if (realPlayDuration >= 2000 && !GestureGuideHelper.hasShownGuide(getCurrentPosition(), isPageType1)) {
                // The overlay delegate is force-unwrapped here, so the guide can only be reached
                // once gestureGuideMaskDelegate has been assigned; otherwise the progress callback
                // throws.
                GestureGuideHelper.showGuide(gestureGuideMaskDelegate!!.obtainOverlayView() as ViewGroup,
                        getCurrentVideo()?.videoUrl ?: "", getCurrentPosition(), isPageType1)
                    .c { GestureGuideHelper.markGuideShown(getCurrentPosition(), isPageType1) }
                    .a { it }
                    .a({ }, Throwable::printStackTrace)
            }
            showCommentGuideIfNeed(false)
            dotVideoClickEvent(false)
            trackVideoPlay(totalPlayTime)
            trackVideoValidPlay(totalPlayTime)

            getFollowGuideStrategy()?.also {
                it.onPlayProgress(getCurrentVideo()?.userInfo, getCurrentVideo()?.videoId, totalPlayTime)
            }
        }

        override fun onMuteChanged(b: Boolean) {
            super.onMuteChanged(b)
        }

        override fun onLoop(loopCount: Int) {
            super.onLoop(loopCount)
            // The qualified name is needed because the parameter shadows the fragment's loopCount
            // field; a plain assignment would only write the parameter to itself.
            this@VideoFlowFragment.loopCount = loopCount
            getFollowGuideStrategy()?.onPlayLoop(currentVo, realPlayDuration)
            isDragSeekBar = false
            // A loop is reported as a finish followed by a new start, so each pass of the video
            // shows up as its own play in the statistics; this order must stay finish-then-start.
            dotVideoClickEvent(true)
            dotVideoPlayFinishEvent()
            dotVideoPlayStartEvent()
            // The frame-play timing is not tracked again here, so it only covers the first start
            // of a video, not each loop.
            trackVideoStartPlay()
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            super.onStartTrackingTouch(seekBar)
            // Auto-hide of the controls is switched off while the finger is on the seek bar and
            // switched back on when it lifts, so the controls stay visible during the drag.
            currentVo?.setAutoHideEnabled(false)
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            super.onStopTrackingTouch(seekBar)
            currentVo?.setAutoHideEnabled(true)
            // Marks that the user seeked, so later play statistics can tell a dragged playback
            // from an uninterrupted one; it is cleared again on start and on every loop.
            isDragSeekBar = true
            trackProgressSlide(seekBar.progress)
        }

        override fun onSpeedAndScaleChanged(playSpeed: Float, displayScale: Float) {
            super.onSpeedAndScaleChanged(playSpeed, displayScale)
            currentVo?.updateSpeedAndScale(playSpeed, displayScale)
        }

        override fun onVideoStateChanged(state: PlayerState) {
            super.onVideoStateChanged(state)
            Log.d("wwxxhh", "onVideoStateChanged : ${state.name}")
            when (state) {
                PlayerState.IN_PLAYBACK,
                PlayerState.PAUSE -> {
                    // While playing or paused, videos are preloaded starting at the item after the
                    // current one.
                    commonRecyclerLayout?.adapter?.also {
                        VideoCacheManager.preLoadVideo(it.dataList, getCurrentPosition() + 1)
                    }
                }
                else -> {
                }
            }
        }

        override fun onPlayComplete() {
            super.onPlayComplete()
            dotVideoClickEvent(true)
            dotVideoPlayFinishEvent()
            getFollowGuideStrategy()?.onPlayComplete(currentVo, realPlayDuration)
        }

        override fun onPlayManually() {
            super.onPlayManually()
            trackPlayManually()
        }

        override fun onPauseManually() {
            super.onPauseManually()
            trackPauseManually()
        }
    }

    private val commentInteractListener = object : CommentDialogFragment.CommentInteractListener {
        override fun onCommentPosted(position: Int, comment: Comment) {
            val video = commonRecyclerLayout.adapter.getViewObject(position)?.getData() as? VideoItemBean ?: return
            // The list position can point at a different video by the time the callback arrives,
            // so the count is only changed when the comment's video id matches the item at that
            // position.
            if (TextUtils.equals(comment.videoId, video.videoId)) {
                video.commentCount = video.commentCount + 1
                VideoActionCountCache.putCommentCount(comment.videoId, video.commentCount)
                commonRecyclerLayout.adapter.notifyItemChanged(position)
                dotCommentPostedEvent()
            }
        }

        override fun onCommentRemoved(position: Int, comment: Comment, removedCount: Int) {
            val video = commonRecyclerLayout.adapter.getViewObject(position)?.getData() as? VideoItemBean ?: return
            if (TextUtils.equals(comment.videoId, video.videoId)) {
                // removedCount can be larger than 1, for example when a comment is removed
                // together with its replies, so the count is lowered by that amount instead of by
                // one.
                video.commentCount = video.commentCount - removedCount
                VideoActionCountCache.putCommentCount(comment.videoId, video.commentCount)
                commonRecyclerLayout.adapter.notifyItemChanged(position)
            }
        }
    }

    companion object {
        const val SHARE_PATH_WECHAT = 0 //分享至：微信
        const val SHARE_PATH_MOMENT = 1 //分享至：朋友圈
        const val SHARE_PATH_QQ = 2 //分享至：QQ
        const val SHARE_PATH_COPY_URL = 3 //分享至：复制链接
        /**
         * Prefix used to recognise links that use the app's own scheme.
         */
        const val SCHEME_PREFIX = "yiyi:"
    }

}
