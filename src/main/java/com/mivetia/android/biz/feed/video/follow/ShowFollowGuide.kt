/*
 * Drives the after-play follow guide: when a video stops, it hands FollowGuideController the
 * video's creator, id, url and observed time together with the block to run. That block calls
 * showFollowGuide(true) and reports the guide through UserInfoApi on the IO scheduler. It then
 * validates and unwraps the Int response on the main thread to post a UserCountEvent, and marks
 * the guide as shown in GuideStore. Play-ratio and played events do nothing here beyond the
 * VideoPlayObserver defaults. Each method, both nested response objects and the lambdas first ask
 * PatchProxy whether the call is handled and return early if so.
 */
package com.mivetia.android.biz.feed.video.follow

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.biz.feed.video.data.GuideStore
import com.mivetia.android.biz.feed.video.vo.VideoViewObject
import com.mivetia.android.biz.login.bean.UserInfo
import com.mivetia.android.core.event.UserCountEvent
import com.mivetia.android.core.net.ResponseValidator
import com.mivetia.android.core.net.bean.BaseResponse
import com.mivetia.android.core.utils.executor.ThreadSchedulers
import com.mivetia.android.biz.userinfo.api.UserInfoApi
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

internal class ShowFollowGuide : VideoPlayObserver {

    companion object {

        /**
         * Consulted by this class's methods and the lambdas in onVideoStopped;
         * ShowResponseConsumer and ShowResponseMapper each read their own patchRedirect instead.
         */
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }

    override fun onPlayRatioChanged(userInfo: UserInfo?, videoId:String?, playRatio: Float) {
        if (PatchProxy.proxy(arrayOf<Any?>(userInfo, videoId, playRatio), this,
                        patchRedirect, false, 2474, arrayOf(UserInfo::class.java, String::class.java,
                        java.lang.Float.TYPE), Void.TYPE).isSupported) {
            return
        }
        // Unlike HideFollowGuide, ratio changes are not forwarded to FollowGuideController; only
        // the interface default runs.
        super.onPlayRatioChanged(userInfo, videoId, playRatio)
    }


    override fun onVideoPlayed(videoViewObject: VideoViewObject?, observeTime: Long) {
        if (PatchProxy.proxy(arrayOf<Any?>(videoViewObject, java.lang.Long.valueOf(observeTime)), this,
                        patchRedirect, false, 2475, arrayOf(VideoViewObject::class.java, java.lang.Long.TYPE),
                        Void.TYPE).isSupported) {
            return
        }
        // A played event does not trigger the guide here; only onVideoStopped does.
        super.onVideoPlayed(videoViewObject, observeTime)
    }

    override fun onVideoStopped(videoViewObject: VideoViewObject?, observeTime: Long) {
        if (PatchProxy.proxy(arrayOf<Any?>(videoViewObject, java.lang.Long.valueOf(observeTime)), this,
                        patchRedirect, false, 2473, arrayOf(VideoViewObject::class.java, java.lang.Long.TYPE),
                        Void.TYPE).isSupported) {
            return
        }

        // Data that is not a VideoItemBean, and a null view object, are ignored; a missing
        // videoUrl is sent as an empty string.
        videoViewObject?.getData()?.let {
            if (it is VideoItemBean) {
                // observeTime goes to the controller along with the video details, and the
                // controller decides whether to invoke the trailing block.
                FollowGuideController.instance.triggerFollowGuideAfterPlay(it.userInfo, it.videoId, it.videoUrl?:"", observeTime) {
                    if (PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false,
                                    2476, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
                        return@triggerFollowGuideAfterPlay
                    }
                    videoViewObject?.showFollowGuide(true)
                    // Subscribes on the IO scheduler and observes on the main thread, so
                    // ShowResponseConsumer, ShowResponseMapper and both callbacks run on the main
                    // thread; a validator exception in doOnNext skips the map and reaches
                    // FunctionConsumer.
                    UserInfoApi.create()
                            .reportFollowGuide(it.userInfo?.userId)
                            .subscribeOn(ThreadSchedulers.getIoScheduler())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(ShowResponseConsumer)
                            .map(ShowResponseMapper)
                            .subscribe({ integer ->
                                if (PatchProxy.proxy(arrayOf<Any?>(integer), this, patchRedirect, false,
                                                2479, arrayOf(Integer::class.java), Void.TYPE).isSupported) {
                                    return@subscribe
                                }
                                // A null user id suppresses the UserCountEvent; otherwise the
                                // event carries the mapped count.
                                it.userInfo?.userId?.let { it1 -> UserCountEvent(it1, integer).post() }
                            },
                                    FunctionConsumer { e ->
                                        if (PatchProxy.proxy(arrayOf<Any?>(e), this, patchRedirect, false,
                                                        2480, arrayOf(Throwable::class.java), Void.TYPE).isSupported) {
                                            // Returning Unit meets the (Any?) -> Any signature of
                                            // FunctionConsumer; the Throwable cast below holds
                                            // because this consumer is the onError handler.
                                            return@FunctionConsumer Unit
                                        }
                                        (e as Throwable).printStackTrace()
                                    })
                    // Set right after the request is subscribed, so the flag is already true even
                    // if the report later fails.
                    GuideStore.setHasShownFollowGuide(true)
                }
            }

        }
    }

    /**
     * Sits in doOnNext ahead of ShowResponseMapper, so unwrapping happens only after validate
     * returns without throwing.
     */
    internal object ShowResponseConsumer : Consumer<BaseResponse<Int>> {

        internal var patchRedirect: ChangeQuickRedirect? = null

        override fun accept(response: BaseResponse<Int>) {
            if (PatchProxy.proxy(arrayOf<Any>(response), this,
                            patchRedirect, false, 2477, arrayOf(BaseResponse::class.java),
                            Void.TYPE).isSupported) {
                return
            }
            ResponseValidator.validate(response)
        }
    }

    internal object ShowResponseMapper : Function<BaseResponse<Int>, Int> {

        internal var patchRedirect: ChangeQuickRedirect? = null

        override fun apply(response: BaseResponse<Int>): Int {
            val result = PatchProxy.proxy(arrayOf<Any>(response), this,
                            patchRedirect, false, 2478, arrayOf(BaseResponse::class.java),
                            Integer::class.java)
            if (result.isSupported) {
                // A result that PatchProxy handled, cast to Int, replaces the payload; otherwise a
                // response whose data is 3 maps to 3 for the UserCountEvent.
                return result.result as Int
            }
            return response.data
        }
    }
}
