package com.mivetia.android.biz.feed.video.fragment

import android.content.Context
import autodispose2.autoDispose
import com.google.gson.JsonObject
import com.mivetia.android.biz.feed.R
import com.mivetia.android.biz.feed.statistics.VideoStatisticsReporter
import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.biz.feed.video.data.VideoFlowService
import com.mivetia.android.biz.feed.video.vo.VideoViewObject
import com.mivetia.android.biz.login.account.AccountProvider
import com.mivetia.android.biz.userinfo.change.UserInfoChangedEvent
import com.mivetia.android.biz.userinfo.api.UserInfoApi
import com.mivetia.android.core.info_stream_architecutre.InfoStreamFragmentBase
import com.mivetia.android.core.net.bean.BaseResponse
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import com.mivetia.android.core.ui.toast.Toaster
import com.mivetia.android.core.utils.executor.ThreadSchedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

// Video feed fragment: follow, like, comment and play reporting for video items.
open class VideoFlowFragment : InfoStreamFragmentBase() {

    companion object

    private var currentVideo: VideoItemBean? = null

    private fun follow(context: Context, position: Int, bean: VideoItemBean, viewObject: ViewObject<*>) {
        UserInfoApi.create()
            .follow(bean.userInfo?.userId, bean.userInfo?.nickName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(lifecycleProvider)
            .subscribe(object : io.reactivex.rxjava3.functions.Consumer<BaseResponse<JsonObject>> {

                override fun accept(response: BaseResponse<JsonObject>) {
                    handleFollowResponse(response)
                }

                private fun handleFollowResponse(response: BaseResponse<JsonObject>) {

                    // Success needs both HTTP-style status 200 and a true "success" field in the
                    // data object; a missing field throws inside this consumer.
                    val isSuccess = response.status == 200 && response.data.get("success").asBoolean

                    onFollowResult(isSuccess, bean, viewObject)

                    // 更新本地关注状态
                    if (isSuccess) {
                        bean.userInfo?.apply {
                            this.follow = true
                            this.fansCount += 1L
                            UserInfoChangedEvent(this).post()
                            VideoStatisticsReporter.reportFollow(
                                mutableMapOf<String, Any>(
                                    "author_id" to (userId ?: ""),
                                    "stockId" to (bean.docId ?: ""),
                                    "status" to when (this.followAction) {
                                        1 -> "unfollow"
                                        2 -> "follow"
                                        else -> "re_follow"
                                    }
                                ), path, getFromPath(bean)
                            )
                        }
                    }
                }
            }, object : io.reactivex.rxjava3.functions.Consumer<Throwable> {
                override fun accept(e: Throwable) {
                    handleFollowError(e)
                }

                private fun handleFollowError(e: Throwable) {
                    e.printStackTrace()
                    onFollowResult(false, bean, viewObject)

                    (viewObject as? VideoViewObject)?.apply {
                        updateFollowVisibility(false, true)
                    }
                }
            })
    }

    private fun onFollowResult(isSuccess: Boolean, bean: VideoItemBean, viewObject: ViewObject<*>) {
        if (!isSuccess) {
            // 关注失败
            Toaster.showShort(R.string.followed_failed)
        }
    }

    private fun like(context: Context, position: Int, bean: VideoItemBean, viewObject: ViewObject<*>) {
        like(bean, viewObject, false)
    }

    private fun like(bean: VideoItemBean, viewObject: ViewObject<*>, fromDoubleClick: Boolean) {
        // Items not yet distributed cannot be liked; the user gets a review-in-progress toast and
        // no request is sent.
        if (!bean.isDistributed) {
            Toaster.showShort(R.string.toast_review_process)
            return
        }
        // The current like flag picks the direction: an unliked item sends supportVideo(true), a
        // liked one sends supportVideo(false).
        if (!bean.like) {
            UserInfoApi.create()
                .supportVideo(bean.videoId, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(StringResponseSaver)
                .autoDispose(lifecycleProvider)
                .subscribe(object : io.reactivex.rxjava3.functions.Consumer<BaseResponse<String>> {
                    override fun accept(response: BaseResponse<String>) {
                        handleLikeResponse(response)
                    }

                    // The response is not inspected here; any emitted response marks the item
                    // liked.
                    private fun handleLikeResponse(response: BaseResponse<String>) {
                        bean.like = true
                        updateLikeVideo(bean)


                        // The comment guide is posted 1 s after a successful like; the report
                        // below waits 2 s, so the guide is scheduled first.
                        commonRecyclerLayout?.postDelayed({
                            showCommentGuideIfNeed(true)
                        }, 1 * 1000L)

                        commonRecyclerLayout?.postDelayed({

                            // Rechecked after the 2 s delay: an unlike that lands in between sets
                            // bean.like to false and suppresses the like report.
                            if (bean.like) {
                                dotSupportEvent()

                                // The report uses the video current when the delay fires, not
                                // necessarily the bean that was liked.
                                val currentVideo = getCurrentVideo()
                                if (currentVideo != null) {
                                    val params = getLikeCommonParams(currentVideo).apply {
                                        // click_type is 2 when the like came from a double tap and
                                        // 1 when it came from the like button.
                                        this["click_type"] = if (fromDoubleClick) 2 else 1
                                    }
                                    VideoStatisticsReporter.reportLike(params, path, getFromPath(currentVideo))
                                }
                            }
                        }, 2 * 1000L)

                    }
                }, VideoLikeErrorConsumer(viewObject))
        } else {
            UserInfoApi.create()
                .supportVideo(bean.videoId, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter { it.status == 200 }
                .autoDispose(lifecycleProvider)
                .subscribe(object : io.reactivex.rxjava3.functions.Consumer<BaseResponse<String>> {
                    override fun accept(response: BaseResponse<String>) {
                        handleUnlikeResponse(response)
                    }

                    private fun handleUnlikeResponse(response: BaseResponse<String>) {
                        bean.like = false
                        updateLikeVideo(bean)
                    }
                }, VideoViewErrorConsumer(viewObject))
        }
    }

    private fun updateLikeVideo(bean: VideoItemBean) {
        // 更新喜欢状态
        // 喜欢成功后，到后台获取详情，并替换相应的信息
        val videoId = bean.videoId ?: return

        // The converted model is built before the request so both the completion action and the
        // consumer update the same source object.
        val source = VideoItemBean.CREATOR.parseToVideoDocumentModel(bean)

        VideoFlowService.getInstance().getVideoDetail(videoId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(VideoItemExtractor)
            .doOnComplete(VideoDocumentSyncAction(source))
            .autoDispose(lifecycleProvider)
            .subscribe(ViewCountUpdater(source), Throwable::printStackTrace)
    }

    private fun onLikeResult(isSuccess: Boolean, position: Int, bean: VideoItemBean, viewObject: ViewObject<*>) {
        getVideoVO(viewObject).updateLikeState(isSuccess, position)
    }

    private fun videoDoubleClick(context: Context, position: Int, bean: VideoItemBean, viewObject: ViewObject<*>) {
        like(bean, viewObject, true)
    }

    private fun reportVideoPlayCount(bean: VideoItemBean) {
        // A null videoId sends an empty list rather than a list holding null.
        val videoIdList = if (bean.videoId == null) emptyList<String>() else listOf(bean.videoId!!)
        val account = AccountProvider.getAccount()
        // The user id is null when no account is signed in.
        VideoFlowService.getInstance().getVideoDetails(videoIdList, account?.user?.userId)
            .subscribeOn(ThreadSchedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(BooleanResponseSaver)
            .map(BooleanResponseMapper)
            .autoDispose(lifecycleProvider)
            .subscribe(VideoLikeConsumer(bean), Throwable::printStackTrace)
    }

    private fun reportRecVideoExposure(bean: VideoItemBean) {
        // Only recommended videos report exposure; the result is ignored apart from logging
        // errors.
        if (!bean.isRecommendVideo) return
        VideoFlowService.getInstance().reportRecommendExposure(bean.docId)
            .subscribeOn(ThreadSchedulers.io())
            .autoDispose(lifecycleProvider)
            .subscribe(EmptyBooleanResponseConsumer, Throwable::printStackTrace)
    }

    /**
     * 打开评论列表
     */
    private fun openCommentList(context: Context, position: Int, bean: VideoItemBean, viewObject: ViewObject<*>) {
        // The dialog opens before the comment click is reported, and both happen whether or not
        // the item has an author.
        showCommentDialog(bean)
        VideoStatisticsReporter.reportComment(mutableMapOf<String, Any>(
            "stockId" to (bean.docId ?: ""),
            "author_id" to (bean.userInfo?.userId ?: "")),
           path, getFromPath(bean))
    }

}
