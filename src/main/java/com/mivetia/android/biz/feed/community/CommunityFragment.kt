package com.mivetia.android.biz.feed.community

import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.xiaomi.bn.utils.coreutils.ScreenUtils
import com.xiaomi.bn.videoplayer.PlayerState
import com.xiaomi.bn.videoplayer.listener.ListenerAdapter
import com.mivetia.android.biz.feed.comment.CommentDialogFragment
import com.mivetia.android.biz.feed.comment.bean.Comment
import com.mivetia.android.biz.feed.community.bean.CommunityVideoItemBean
import com.mivetia.android.biz.feed.community.player.VideoAutoPlayController
import com.mivetia.android.biz.feed.community.vo.CommunityHeaderViewObject
import com.mivetia.android.biz.feed.community.vo.CommunityVideoViewObject
import com.mivetia.android.biz.feed.count.VideoActionCountCache
import com.mivetia.android.biz.feed.export.bean.community.CommunityGroupModel
import com.mivetia.android.biz.feed.statistics.VideoStatReporter
import com.mivetia.android.biz.feed.video.controller.PlayerViewController
import com.mivetia.android.biz.feed.video.controller.VideoCacheManager
import com.mivetia.android.biz.login.bean.UserInfo
import com.mivetia.android.core.event2.EventSubscriber
import com.mivetia.android.core.info_stream_architecutre.InfoStreamFragmentBase
import com.mivetia.android.core.stat.o2o.ExposureListener
import com.mivetia.android.core.ui.widget.CircleImageView
import com.mivetia.android.core.ui.widget.FollowButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

class CommunityFragment : InfoStreamFragmentBase() {

    companion object {
        /**
         * Share channel codes; each target uses its own value from 0 to 3.
         */
        const val SHARE_PATH_WECHAT = 0
        const val SHARE_PATH_MOMENT = 1
        const val SHARE_PATH_QQ = 2
        const val SHARE_PATH_COPY_URL = 3
    }

    /**
     * Converted once from 20 dp when the fragment is built, so it follows the screen density in
     * use at that point.
     */
    private val nameOriginLeftMargin = ScreenUtils.dpToPx(20f)

    private var entryFromStockId: String = ""
    private var groupId: String = ""
    private var groupAbbrev: String = ""

    private var endLocation = IntArray(2)
    private var yMoveRate = 0f

    private var isActionBarVisible: Boolean = false
    private var reloadComment: Boolean = false
    private var isStatusBarTransparent: Boolean = true
    private var criticalOffset = 0

    private var mainContainer: ViewGroup? = null
    private var progressContainer: ViewGroup? = null
    private var titleBar: ConstraintLayout? = null
    private var titleBarBackIv: AppCompatImageView? = null
    private var titleBarGroupNameTv: AppCompatTextView? = null
    private var titleBarGroupDescTv: AppCompatTextView? = null
    private var titleBarGroupAvatarIv: CircleImageView? = null
    private var titleBarJoinGroupButton: FollowButton? = null

    private var communityHeaderViewObject: CommunityHeaderViewObject? = null
    private var communityGroupModel: CommunityGroupModel? = null

    private var currentVideo: CommunityVideoItemBean? = null
    private var currentVo: CommunityVideoViewObject? = null
    private var currentVideoUser: UserInfo? = null
    /**
     * A single scope made when the fragment is built; nothing here cancels it.
     */
    private var mainScope: CoroutineScope = MainScope()
    private var mPageCellPlayDetector: VideoAutoPlayController? = null

    private var currentPosition = 0

    private var playerViewController: PlayerViewController? = null

    private val simplePlayerListener = object : ListenerAdapter() {
        override fun onPause() {
            super.onPause()
            // The start event is sent before the loop count, the loop lists and the play time are
            // reset, so it still sees the values gathered so far.
            dotVideoPlayStartEvent()
            loopCount = 0
            trackPlayLoopCountList.clear()
            trackValidPlayLoopCountList.clear()
            realPlayDuration = 0
            trackVideoStartPlay()
        }

        override fun onBufferingEnd() {
            super.onBufferingEnd()
        }

        override fun onGestureSeek(ratio: Float, offset: Float, duration: Long) {
            super.onGestureSeek(ratio, offset, duration)
            // Each gesture seek adds a flat 1000 ms to the play time, whatever ratio or offset the
            // seek had.
            realPlayDuration += 1000
            dotVideoClickEvent(false)
            trackVideoPlay(ratio)
            trackVideoValidPlay(ratio)
        }

        override fun onFullscreenChanged(fullscreen: Boolean) {
            super.onFullscreenChanged(fullscreen)
        }

        // The buffer count is stored as the loop count before the events fire, so the click,
        // finish and start events see the new value.
        override fun onBufferProgress(count: Int) {
            super.onBufferProgress(count)
            loopCount = count
            dotVideoClickEvent(true)
            // The finish event is sent before the next start event, so each pass through the video
            // is closed before the next is opened.
            dotVideoPlayFinishEvent()
            dotVideoPlayStartEvent()
            trackVideoStartPlay()
        }

        override fun onSeekStart(bar: SeekBar) {
            super.onSeekStart(bar)
        }

        override fun onSeekStop(bar: SeekBar) {
            super.onSeekStop(bar)
            trackProgressSlide(bar.progress)
        }

        override fun onGesture(deltaX: Float, deltaY: Float) {
            super.onGesture(deltaX, deltaY)
        }

        override fun onStateChanged(state: PlayerState) {
            super.onStateChanged(state)
            Log.d("wulala", "onVideoStateChanged : ${state.name}")
            when (state) {
                PlayerState.STATE_PLAYING, PlayerState.STATE_RESTORED -> {
                    // Once playback starts or is restored, caching begins at the row after the
                    // current one, so the video on screen is not fetched again.
                    commonRecyclerLayout?.adapter?.let { adapter ->
                        VideoCacheManager.cacheVideos(adapter.dataList, getCurrentPosition() + 1)
                    }
                }
                else -> Unit
            }
        }

        override fun onCompletion() {
            super.onCompletion()
            dotVideoClickEvent(true)
            dotVideoPlayFinishEvent()
        }

        override fun onAttach() {
            super.onAttach()
            trackPlayManually()
        }

        override fun onDetach() {
            super.onDetach()
            trackPauseManually()
        }

        override fun onProgressUpdate(
            scrollOffset: Int,
            shouldScroll: Boolean,
            isScreenZoomIn: Boolean,
        ) {
            super.onProgressUpdate(scrollOffset, shouldScroll, isScreenZoomIn)
            Log.d("wulala", "onZoomScreenChanged isScreenZoomIn=$isScreenZoomIn")
            if (shouldScroll) {
                // Only half of the reported offset is scrolled: an offset of 300 px moves the list
                // by 150 px.
                commonRecyclerLayout.commonRecyclerView.scrollBy(0, scrollOffset / 2)
            }
            trackZoomVideoClick(isScreenZoomIn)
        }
    }

    private var eventHandler: EventSubscriber? = null


    private var commentDialogFragment: CommentDialogFragment? = null

    private val commentInteractListener = object : CommentDialogFragment.CommentInteractListener {
        override fun onCommentPosted(position: Int, comment: Comment) {
            for (item in commonRecyclerLayout.adapter.objects) {
                // Only video rows carry a bean; header and other rows are skipped so the search
                // can reach the matching video further down the list.
                if (item !is CommunityVideoViewObject) {
                    continue
                }
                // A video row whose data is not a CommunityVideoItemBean ends the whole search, so
                // later rows are never checked for this comment.
                val bean = item.data as? CommunityVideoItemBean ?: return
                // TextUtils.equals treats two nulls as equal and never throws, so a bean and a
                // comment that both lack a videoId still match.
                if (TextUtils.equals(bean.videoId, comment.videoId)) {
                    bean.commentCount++
                    VideoActionCountCache
                        .setCommentCount(comment.videoId, bean.commentCount)
                    dotCommentPostedEvent(bean)
                    // Only the first row with this videoId is updated; a video listed twice keeps
                    // its old count in the later rows.
                    break
                }
            }
        }

        override fun onCommentRemoved(position: Int, comment: Comment, removedCount: Int) {
            for (item in commonRecyclerLayout.adapter.objects) {
                if (item !is CommunityVideoViewObject) {
                    continue
                }
                val bean = item.data as? CommunityVideoItemBean ?: return
                if (TextUtils.equals(bean.videoId, comment.videoId)) {
                    // The count is floored at zero, so removing more comments than are recorded
                    // never goes negative: with 3 recorded and 5 removed the result is 0, not -2.
                    bean.commentCount = Math.max(bean.commentCount - removedCount, 0L)
                    VideoActionCountCache.setCommentCount(comment.videoId, bean.commentCount)
                    dotCommentPostedEvent(bean)
                    break
                }
            }
        }
    }

    private var listDotHandler: ExposureListener? = null

    /**
     * Built lazily on first use, so getPath(), fromPath and entryFromStockId are read at that
     * moment; later changes to entryFromStockId do not reach it.
     */
    private val dotProxy by lazy { VideoStatReporter(getPath(), fromPath, entryFromStockId, false) }

    private var realPlayDuration = 0L     //真实的视频播放时长
    private var loopCount: Int = 0        //循环播放次数
    private var playManualNum: Int = 0    //主动播放次数
    private var pauseManualNum: Int = 0   //主动暂停次数
    /**
     * Cleared together with trackValidPlayLoopCountList, loopCount and realPlayDuration when
     * playback pauses, so all four track the same stretch of play.
     */
    private val trackPlayLoopCountList = arrayListOf<Int>()

    private val trackValidPlayLoopCountList = arrayListOf<Int>()

}
