/*
 * Shows a user's works as a product list on top of BaseProductListFragment and keeps the loaded
 * videos in step with app events. parseArguments reads the from_rec flag, and getObservable copies
 * that flag onto every emitted video, so arguments must be parsed before the stream emits.
 * getObservable also marks which video is currently playing. registerEventHandler adds four
 * handlers to the base event handler, and each handler edits entries of videoList in place. Each
 * traced method pairs AppMethodBeat.i with AppMethodBeat.o on every return path, including the
 * early return taken when PatchProxy reports a patched implementation.
 */
package com.mivetia.android.biz.userinfo.fragment

import android.text.TextUtils
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.sankuai.waimai.router.Router
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.biz.userinfo.R
import com.mivetia.android.biz.userinfo.bean.MyVideoModel
import com.mivetia.android.biz.userinfo.event.UserInfoAction
import com.mivetia.android.biz.userinfo.event.VideoDocumentAction
import com.mivetia.android.core.event.UserCountEvent
import com.mivetia.android.core.event.VideoIdEvent
import com.mivetia.android.mediator.VideoPlaybackGuide
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import kotlin.math.max

class UserProductListFragment : BaseProductListFragment() {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * False until parseArguments runs; read only when getObservable stamps each emitted video.
     */
    private var fromRec = false

    override fun parseArguments() {
        AppMethodBeat.i(18843)
        // When the patch reports the call as supported, it replaces this body, so o is called
        // before returning to keep the trace markers paired.
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 4326, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(18843)
            return
        }
        super.parseArguments()
        // Missing arguments or a missing key both give false.
        fromRec = arguments?.getBoolean("from_rec", false) ?: false
        AppMethodBeat.o(18843)
    }

    override fun getObservable(): Observable<MyVideoModel> {
        AppMethodBeat.i(18844)
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 4327, arrayOf<Class<*>>(), Observable::class.java)
        if (result.isSupported) {
            @Suppress("UNCHECKED_CAST")
            val patched = result.result as Observable<MyVideoModel>
            AppMethodBeat.o(18844)
            return patched
        }
        // doOnNext changes each emitted model before downstream subscribers see it, so the list
        // shows the flags already set.
        val observable = super.getObservable().doOnNext {
            for (video in it.videos) {
                // The service is looked up again for every video in the batch.
                val videoInfoService =
                    Router.getService(VideoPlaybackGuide::class.java, "service_video_feed") as VideoPlaybackGuide
                // Example: if the playing id is "a", only the video with id "a" gets isPlaying
                // true and all others get false. TextUtils.equals also treats two null ids as
                // equal.
                if (TextUtils.equals(
                        videoInfoService.getCurrentPlayVideoId(),
                        video.videoId
                    )) {
                    video.isPlaying = true
                } else {
                    video.isPlaying = false
                }
                video.fromRec = fromRec
            }
        }
        AppMethodBeat.o(18844)
        return observable
    }


    override fun getPath(): String {
        return "guesthome-works-list"
    }

    override fun getEmptyMsgResId(): Int {
        return R.string.empty_tip_user
    }


    override fun registerEventHandler() {
        AppMethodBeat.i(18845)
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 4328, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(18845)
            return
        }
        super.registerEventHandler()
        // The base handlers are registered first; each handler here is paired with its own integer
        // key.
        eventHandler.subscribe(Consumer(::syncFollowState), 1)
        eventHandler.subscribe(Consumer(::syncFavoriteVideo), 5)
        eventHandler.subscribe(Consumer(::syncCommentEvent), 7)
        eventHandler.subscribe(Consumer(::syncFollowGuideShowCount), 13)
        AppMethodBeat.o(18845)
    }

    private fun syncFollowState(event: UserInfoAction) {
        AppMethodBeat.i(18846)
        if (PatchProxy.proxy(arrayOf<Any>(event), this, changeQuickRedirect, false, 4329, arrayOf<Class<*>>(UserInfoAction::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(18846)
            return
        }
        // Every video by the event's user is updated, but the loop stops at the first video with
        // no userInfo, so later videos are left unchanged.
        loop@ for (videoModel in videoList) {
            if (videoModel.userInfo != null) {
                val userInfo = videoModel.userInfo;
                if (TextUtils.equals(userInfo!!.userId, event.userInfo.userId)) {
                    videoModel.userInfo!!.isFollow = event.userInfo.isFollow
                }
            } else {
                break@loop
            }
        }
        AppMethodBeat.o(18846)
    }

    private fun syncFavoriteVideo(action: VideoDocumentAction) {
        AppMethodBeat.i(18847)
        if (PatchProxy.proxy(arrayOf<Any>(action), this, changeQuickRedirect, false, 4330, arrayOf<Class<*>>(VideoDocumentAction::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(18847)
            return
        }
        for (video in videoList) {
            // Only the first video with a matching id is updated.
            if (TextUtils.equals(action.videoDocument.videoId, video.videoId)) {
                video.meLike = action.videoDocument.like
                // Example: liking at 5 gives 6; unliking at 0 gives max(-1, 0) = 0, so the count
                // never goes negative.
                video.supportCount =
                    if (video.meLike) video.supportCount + 1L else max(
                        video.supportCount - 1L, 0L)
                break
            }
        }
        AppMethodBeat.o(18847)
    }

    private fun syncCommentEvent(event: VideoIdEvent) {
        AppMethodBeat.i(18848)
        if (PatchProxy.proxy(arrayOf<Any>(event), this, changeQuickRedirect, false, 4331, arrayOf<Class<*>>(VideoIdEvent::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(18848)
            return
        }
        for (video in videoList) {
            if (TextUtils.equals(event.videoId, video.videoId)) {
                // The count is overwritten with event.time, not incremented.
                video.commentCount = event.time
                break
            }
        }
        AppMethodBeat.o(18848)
    }

    /**
     * 关注引导中的弹出次数更新
     */
    private fun syncFollowGuideShowCount(event: UserCountEvent) {
        AppMethodBeat.i(18849)
        if (PatchProxy.proxy(arrayOf<Any>(event), this, changeQuickRedirect, false, 4332, arrayOf<Class<*>>(UserCountEvent::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(18849)
            return
        }
        for (video in videoList) {
            // Unlike syncFollowState, this checks all videos. A video without userInfo compares as
            // null, and the safe call then skips the assignment.
            if (TextUtils.equals(event.userId, video.userInfo?.userId)) {
                video.userInfo?.followGuideShowCount = event.count
            }
        }
        AppMethodBeat.o(18849)
    }


    /**
     * Only wraps the base teardown in trace markers, with no PatchProxy check.
     */
    override fun onDestroyView() {
        AppMethodBeat.i(18856)
        super.onDestroyView()
        AppMethodBeat.o(18856)
    }

}
