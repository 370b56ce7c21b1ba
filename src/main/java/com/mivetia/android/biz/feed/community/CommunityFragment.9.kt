package com.mivetia.android.biz.feed.community

import android.content.Context
import android.text.TextUtils
import autodispose2.AutoDispose
import com.xiaomi.bn.utils.coreutils.ToastUtils
import com.mivetia.android.biz.feed.R
import com.mivetia.android.biz.feed.comment.CommentDialogFragment
import com.mivetia.android.biz.feed.comment.bean.Comment
import com.mivetia.android.biz.feed.community.bean.CommunityVideoItemBean
import com.mivetia.android.biz.feed.community.vo.CommunityVideoViewObject
import com.mivetia.android.biz.feed.statistics.CommentStatistics
import com.mivetia.android.biz.feed.statistics.VideoStatisticsReporter
import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.biz.feed.video.data.VideoFlowService
import com.mivetia.android.biz.login.account.Account
import com.mivetia.android.biz.login.account.AccountProvider
import com.mivetia.android.biz.userinfo.event.UserInfoAction
import com.mivetia.android.biz.userinfo.event.VideoDocumentAction
import com.mivetia.android.biz.userinfo.api.UserInfoApi
import com.mivetia.android.core.info_stream_architecutre.InfoStreamFragmentBase
import com.mivetia.android.core.stat.frame.OneTrackReporter
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import com.mivetia.android.core.ui.toast.Toaster
import com.mivetia.android.core.utils.executor.ThreadSchedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class CommunityFragment : InfoStreamFragmentBase() {
  private var currentPosition = 0

  private var reloadComment = false

  private var groupAbbrev: String? = null

  private var currentVideo: CommunityVideoItemBean? = null

  private var commentDialogFragment: CommentDialogFragment? = null

  private fun like(
    bean: CommunityVideoItemBean,
    viewObject: ViewObject<*>,
    fromDoubleClick: Boolean
  ) {
    // Videos that are not yet distributed cannot be liked; the user gets a toast and no request is
    // sent.
    if (!bean.isDistributed) {
      Toaster.showShort(R.string.toast_review_process)
      return
    }
    if (!bean.like) {
      UserInfoApi.create().supportVideo(bean.videoId, true)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext { check(it.status == 200) }
        .to(AutoDispose.autoDisposable(lifecycleProvider))
        .subscribe({
          bean.like = true
          updateLikeVideo(bean)
          // Report the like only if it was not undone during the delay.
          commonRecyclerLayout?.postDelayed(Runnable {
            if (bean.like) {
              dotSupportEvent(bean)
              trackLikeClick(bean, fromDoubleClick)
            }
          }, 2 * 1000L)
        }, { viewObject.notifyChanged() })
    } else {
      UserInfoApi.create().supportVideo(bean.videoId, false)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .filter { it.status == 200 }
        .to(AutoDispose.autoDisposable(lifecycleProvider))
        .subscribe({
          bean.like = false
          updateLikeVideo(bean)
        }, { viewObject.notifyChanged() })
    }
  }

  private fun updateLikeVideo(bean: VideoItemBean) {
    val videoDocumentModel = VideoItemBean.parseToVideoDocumentModel(bean)
    VideoDocumentAction(videoDocumentModel).dispatch()
  }

  private fun onLikeResult(
    liked: Boolean,
    position: Int,
    bean: VideoItemBean,
    viewObject: ViewObject<*>
  ) {
    getVideoVO(viewObject).updateLikeState(liked, position)
  }

  private fun videoDoubleClick(
    context: Context,
    position: Int,
    bean: CommunityVideoItemBean,
    viewObject: ViewObject<*>
  ) {
    like(bean, viewObject, true)
  }

  private fun reportVideoPlayCount(bean: VideoItemBean) {
    // A null video id yields an empty id list, and the request is still sent.
    val videoIds: List<String> =
      if (bean.videoId == null) emptyList() else listOf(bean.videoId!!)
    val account: Account? =
      AccountProvider.getAccount()
    VideoFlowService.getInstance().getVideoList(
      videoIds,
      if (account == null) null else account.user?.userId
    )
      .subscribeOn(ThreadSchedulers.getIoScheduler())
      .observeOn(AndroidSchedulers.mainThread())
      .doOnNext { check(it.status == 200) }
      .map { it.data }
      .to(AutoDispose.autoDisposable(lifecycleProvider))
      .subscribe({
        // The dispatched model comes from the bean passed in, not from the returned data.
        VideoDocumentAction(VideoItemBean.parseToVideoDocumentModel(bean)).dispatch()
      }, Throwable::printStackTrace)
  }

  private fun reportRecVideoExposure(bean: VideoItemBean) {
    // Only recommended videos report exposure.
    if (!bean.isRecommendVideo) return
    VideoFlowService.getInstance().reportRecommendExposure(bean.docId)
      .subscribeOn(ThreadSchedulers.getIoScheduler())
      .to(AutoDispose.autoDisposable(lifecycleProvider))
      .subscribe({ }, Throwable::printStackTrace)
  }

  private fun openCommentList(
    context: Context,
    position: Int,
    bean: VideoItemBean,
    viewObject: ViewObject<*>
  ) {
    showCommentDialog(bean)
    VideoStatisticsReporter.reportComment(mapOf<String, Any?>(
      Pair<String, Any?>("stockId", bean.docId ?: ""),
      Pair<String, Any?>(
        "author_id",
        bean.userInfo?.userId ?: ""
      ),
      Pair<String, Any?>("source_group", (this.groupAbbrev ?: ""))
    ) as Map<String, Any?>, this.path, fromPath)
  }

  private fun openCommunityComment(
    context: Context,
    position: Int,
    bean: CommunityVideoItemBean,
    viewObject: ViewObject<*>
  ) {
    showCommentDialog(bean)
    OneTrackReporter.trackPage(
      "click_comment_section",
      this.path, fromPath,
      mapOf<String, Any?>(
        Pair<String, Any?>(
          "source_group",
          if (this.groupAbbrev == null) "" else this.groupAbbrev
        )
      ) as Map<String, Any?>
    )
  }

  private fun showCommentDialog(bean: VideoItemBean, from: String = "", reason: String = "") {
    if (!bean.isDistributed) {
      ToastUtils.showText(resources.getString(R.string.toast_review_process))
      return
    }
    // The dialog is created once and reused; later calls rebind it to the new video instead.
    if (this.commentDialogFragment == null) {
      this.commentDialogFragment = CommentDialogFragment.newInstance(
        bean, this.currentPosition, from, "", reason, this.path,
        this.groupAbbrev
      )
      this.commentDialogFragment?.setScopeProvider(lifecycleProvider)
      this.commentDialogFragment?.setCommentInteractListener(commentInteractListener)
    } else {
      this.commentDialogFragment!!.bindVideo(
        bean, this.currentPosition, from, "", reason, this.path, reloadComment,
        this.groupAbbrev
      )
      // The reload flag applies to one rebind only and is cleared after use.
      reloadComment = false
    }
    // A dialog that is already added is not shown again, so repeated taps do not stack it.
    if (!this.commentDialogFragment!!.isAdded && this.commentDialogFragment != null) {
      this.commentDialogFragment!!.showSafely(requireFragmentManager(), "comment")
    }
  }

  private fun buildTrackCommonParams(comment: Comment?): MutableMap<String, Any?> {
    val result = mutableMapOf<String, Any?>()
    // Missing fields become empty strings, or "minivideo" and false, so every tracking map carries
    // the same keys.
    result["stockId"] =
      currentVideo?.docId ?: ""
    result["author_id"] =
      currentVideo?.userInfo?.userId ?: ""
    result["itemType"] =
      currentVideo?.itemType ?: "minivideo"
    result["joinGroup"] = currentVideo?.joinGroup ?: false
    // Comment keys are added only when a comment is given, so the bar click in
    // trackBarCommentClick sends the video fields only.
    if (comment != null) {
      result["reviewid"] =
        if (comment.id == null) "" else comment.id
      // A comment without a parent is a top-level comment.
      result["commentDegree"] =
        if (TextUtils.isEmpty(comment.parentCommentId)) "一级" else "二级"
      result["fromReviewid"] =
        if (comment.parentCommentId == null) "" else comment.parentCommentId
    }
    result["stragerid"] =
      ""
    return result
  }

  fun trackBarCommentClick() {
    val map = buildTrackCommonParams(null)
    map["comment_bar_resource"] = 1
    CommentStatistics.clickCommentButton(map, "comment", this.path)
  }

  /**
   * This updates only the first community video whose author matches the action's user. Later
   * items by the same author keep their old follow state.
   */
  private fun syncFollowState(action: UserInfoAction) {
    for (viewObject in commonRecyclerLayout.adapter.objects) {
      val vo = viewObject is CommunityVideoViewObject
      val videoViewObject = if (vo) viewObject as CommunityVideoViewObject?
      else null
      if (videoViewObject != null) {
        val bean = videoViewObject.itemBean
        // A view object whose bean is not a CommunityVideoItemBean gives a null cvi. Its null
        // author id then matches only when the action's user id is also null.
        val cvi = if (bean is CommunityVideoItemBean) bean else null
        val uid = action.userInfo.userId
        if (TextUtils.equals(
            uid,
            cvi?.userInfo?.userId
          )
        ) {
          cvi?.userInfo?.isFollow =
            action.userInfo.isFollow
          videoViewObject.updateFollowState(action.userInfo.followState, false)
          return
        }
      }
    }
  }

  companion object {
  }
}
