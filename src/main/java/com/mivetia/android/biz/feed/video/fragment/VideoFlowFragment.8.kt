package com.mivetia.android.biz.feed.video.fragment

import android.text.TextUtils
import com.xiaomi.bn.utils.coreutils.ToastUtils
import com.mivetia.android.biz.feed.FeedResources
import com.mivetia.android.biz.feed.comment.CommentDialogFragment
import com.mivetia.android.biz.feed.comment.bean.Comment
import com.mivetia.android.biz.feed.count.VideoActionCountCache
import com.mivetia.android.biz.feed.statistics.CommentStatistics
import com.mivetia.android.biz.feed.statistics.DotParams
import com.mivetia.android.biz.feed.statistics.VideoStatisticsReporter
import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.biz.feed.video.vo.VideoViewObject
import com.mivetia.android.biz.userinfo.event.UserInfoAction
import com.mivetia.android.biz.userinfo.event.VideoDocumentAction
import com.mivetia.android.core.event.UserCountEvent
import com.mivetia.android.core.event.VideoIdEvent
import com.mivetia.android.core.info_stream_architecutre.InfoStreamFragmentBase
import com.mivetia.android.core.stat.frame.OneTrackReporter
import kotlin.math.max

class VideoFlowFragment : InfoStreamFragmentBase() {
    // 数据相关字段
    private var commentDialogFragment: CommentDialogFragment? = null
    private val commentInteractListener: CommentInteractListener = CommentInteractListener()
    private var reloadComment = false

    // 播放状态相关字段
    private var currentPosition = 0
    private var currentVideo: VideoItemBean? = null
    private var realPlayDuration: Long = 0
    private var loopCount = 0

    // 打点相关字段
    private val trackPlayLoopCountList = arrayListOf<Int>()
    private val trackValidPlayLoopCountList = arrayListOf<Int>()
    private var frameTime: Long = 0

    /**
     * 展示评论弹窗
     */
    private fun showCommentDialog(bean: VideoItemBean, commentVideoId: String, title: String) {
        // Videos not yet distributed cannot be commented on, so only a review toast is shown and
        // no dialog is created or bound.
        if (!bean.isDistributed) {
            ToastUtils.showText(resources.getString(FeedResources.RText.toast_review_process))
            return
        }
        // A single dialog instance is reused across videos; later opens rebind it instead of
        // creating a new one.
        if (commentDialogFragment == null) {
            commentDialogFragment = CommentDialogFragment.newInstance(bean, currentPosition, commentVideoId, "", title, path)
            commentDialogFragment?.setScopeProvider(getLifecycleProvider())
            commentDialogFragment?.setCommentInteractListener(commentInteractListener)
        } else {
            // The reloadComment flag is passed to the dialog and then cleared, so a reload
            // requested by a count sync happens on the next open only.
            commentDialogFragment?.bindVideo(bean, currentPosition, commentVideoId, "", title, path, reloadComment)
            reloadComment = false
        }
        // This check keeps an already showing dialog from being added to the fragment manager a
        // second time.
        if (!commentDialogFragment!!.isAdded) {
            commentDialogFragment?.showSafely(requireFragmentManager(), "comment")
        }
    }

    /**
     * 评论成功
     */
    fun onCommentSuccess(comment: Comment, commentVideoId: String, position: Int) {
        // The safe cast gives null when the item at this position is not a VideoItemBean, and then
        // nothing is counted or reported.
        val videoData = commonRecyclerLayout.adapter.getObjectAt(position)?.getData() as? VideoItemBean
        videoData?.let { data ->
            if (TextUtils.equals(commentVideoId, data.videoId)) {
                data.commentCount = data.commentCount + 1
                VideoActionCountCache.setCommentCount(commentVideoId, data.commentCount)
                commonRecyclerLayout.adapter.notifyItemChanged(position)
                dotCommentPostedEvent()
            }
            // Each caller adds its own keys to this mutable copy of the shared parameters.
            val params = buildTrackCommonParams(comment).toMutableMap()
            params["comment_source"] = 2
            CommentStatistics.postComment(params, "comment", path)
        }
    }

    /**
     * 数据打点公共参数
     */
    private fun buildTrackCommonParams(comment: Comment?): Map<String, Any> {
        val params = mutableMapOf<String, Any>()

        // 文档 ID
        val docId = currentVideo?.docId ?: ""
        params["stockId"] = docId

        // 作者 ID
        val authorId = currentVideo?.userInfo?.userId ?: ""
        params["author_id"] = authorId

        // item 类型
        params["itemType"] = currentVideo?.itemType ?: "minivideo"

        // 是否加入圈子
        params["joinGroup"] = currentVideo?.joinGroup ?: false

        // 评论相关参数
        comment?.let {
            params["reviewid"] = it.id ?: ""
            // A comment with a null or empty parent id is reported as top level ("一级"); any other
            // comment is reported as a reply ("二级").
            params["commentDegree"] = if (it.parentCommentId.isNullOrEmpty()) "一级" else "二级"
            params["fromReviewid"] = it.parentCommentId ?: ""
        }

        params["stragerid"] = ""
        return params
    }

    /**
     * 评论工具栏事件
     */
    fun trackBarCommentClick() {
        val params = buildTrackCommonParams(null).toMutableMap()
        params["comment_bar_resource"] = 1
        CommentStatistics.clickCommentButton(params, "comment", path)
    }

    // 同步列表中关注状态
    private fun syncFollowState(event: UserInfoAction) {
        val adapter = commonRecyclerLayout.adapter
        for (viewObject in adapter.objects) {
            if (viewObject is VideoViewObject) {
                val videoData = viewObject.getData() as? VideoItemBean
                if (TextUtils.equals(event.userInfo.userId, videoData?.userInfo?.userId)) {
                    videoData?.userInfo?.isFollow = event.userInfo.isFollow
                    viewObject.updateFollowVisibility(event.userInfo.isFollow, false)
                }
            }
        }
    }

    // 同步点赞状态
    private fun syncFavoriteVideo(event: VideoDocumentAction) {
        val adapter = commonRecyclerLayout.adapter
        for (viewObject in adapter.objects) {
            if (viewObject is VideoViewObject) {
                // This hard cast assumes every VideoViewObject holds a VideoItemBean; any other
                // data throws ClassCastException.
                val videoData = viewObject.getData() as VideoItemBean
                if (TextUtils.equals(videoData.videoId, event.videoDocument.videoId)) {
                    videoData.like = event.videoDocument.like
                    // The count moves by one with the new like state and never drops below 0. For
                    // example, an unlike at 0 stays 0.
                    videoData.supportCount = if (videoData.like) videoData.supportCount + 1 else max(videoData.supportCount - 1, 0L)
                    viewObject.updateLikeUi(videoData.like)
                }
            }
        }
    }

    // 同步评论事件
    private fun syncCommentEvent(event: VideoIdEvent) {
        val adapter = commonRecyclerLayout.adapter
        for (viewObject in adapter.objects) {
            if (viewObject is VideoViewObject) {
                val videoData = viewObject.getData() as VideoItemBean
                if (TextUtils.equals(videoData.videoId, event.videoId)) {
                    // The event's time field is taken as the new comment count. The flag makes the
                    // reused dialog reload its comments on the next open.
                    videoData.commentCount = event.time
                    viewObject.updateCommentCount(videoData.commentCount)
                    reloadComment = true
                }
            }
        }
    }

    private fun syncFollowGuideShowCount(event: UserCountEvent) {
        val adapter = commonRecyclerLayout.adapter
        // Unlike the other syncs, this one walks the raw data list, so it also updates items whose
        // view objects are not VideoViewObject.
        for (data in adapter.dataList) {
            if (data is VideoItemBean) {
                if (TextUtils.equals(data.userInfo?.userId, event.userId)) {
                    data.userInfo?.followGuideShowCount = event.count
                }
            }
        }
    }

    /**
     * 视频曝光
     */
    private fun dotVideoExposureEvent() {
        getDotProxy().reportShow(currentVideo, currentPosition)
    }

    /**
     * 视频播放打点
     */
    private fun dotVideoClickEvent(isAutoPlay: Boolean) {
        getDotProxy().reportPlay(currentVideo, realPlayDuration, isAutoPlay, currentPosition)
    }

    /**
     * 观看视频时长打点
     */
    private fun dotVideoViewEvent() {
        getDotProxy().reportProgress(currentVideo, realPlayDuration, currentPosition)
    }

    /**
     * 视频开始播放
     */
    private fun dotVideoPlayStartEvent() {
        getDotProxy().reportClick(currentVideo, currentPosition)
    }

    /**
     * 视频播放完成
     */
    private fun dotVideoPlayFinishEvent() {
        getDotProxy().reportPlayTime(currentVideo, currentPosition)
    }

    /**
     * 评论完成打点
     */
    private fun dotCommentPostedEvent() {
        getDotProxy().recordStart(currentVideo?.docId, path)
    }

    /**
     * 点赞视频打点
     */
    private fun dotSupportEvent() {
        getDotProxy().recordEnd(currentVideo?.docId, path)
    }

    /**
     * 分享视频打点
     */
    private fun dotShareEvent() {
        getDotProxy().recordTag(currentVideo?.docId, path)
    }

    /**
     * 上报播放
     */
    private fun trackVideoPlay(playProgress: Float) {
        // The read is reported once per loop: loopCount is recorded after the first report, once
        // at least 4000 ms have played. For example, loops 0 and 1 each report one time.
        if (realPlayDuration >= 4000 && !trackPlayLoopCountList.contains(loopCount)) {
            trackPlayLoopCountList.add(loopCount)
            currentVideo?.let { video ->
                VideoStatisticsReporter.reportRead(
                    getCommonParams(video, playProgress),
                    video.docId ?: "", path, getFromPath(video)
                )
            }
        }
    }

    /**
     * 上报有效播放
     */
    private fun trackVideoValidPlay(playProgress: Float) {
        // A play counts as valid at 12000 ms or at 80% progress, whichever comes first, and is
        // reported at most once per loopCount.
        if ((realPlayDuration >= 12000 || playProgress >= 0.8) && !trackValidPlayLoopCountList.contains(loopCount)) {
            trackValidPlayLoopCountList.add(loopCount)
            currentVideo?.let { video ->
                VideoStatisticsReporter.reportValidRead(
                    getCommonParams(video, playProgress),
                    video.docId ?: "", path, getFromPath(video)
                )
            }
        }
    }

    private fun trackVideoStartPlay() {
        currentVideo?.let { bean ->
            val params = DotParams.create(
                bean,
                path,
                getFromPath(bean),
                VideoStatisticsReporter.buildPlayProperty(bean, loopCount, realPlayDuration)
            )
            VideoStatisticsReporter.reportStartRead(params)
        }
    }

    /**
     * 追踪视频首帧加载完成
     */
    private fun trackVideoFramePlay() {
        // A frameTime of 0 means no pending first-frame measurement.
        if (frameTime > 0) {
            currentVideo?.let { video ->
                val duration = System.currentTimeMillis() - frameTime
                val params = getVideoFrameParams(video)
                params["duration"] = duration
                // Resetting frameTime makes each measurement report only once. For example, a
                // start at 1000 with the frame at 1350 reports a duration of 350.
                frameTime = 0
                OneTrackReporter.trackPage(
                    "player_first_frame",
                    path,
                    getFromPath(video),
                    params
                )
            }
        }
    }
}
