/*
 * Reacts to video playback by passing play progress to FollowGuideController and, when a video
 * stops or is reported as played, asking the controller to run the creator follow-guide step for
 * that video. The step it hands over calls showFollowGuide(false) on the view object and reports
 * the guide through UserInfoApi on the IO scheduler. On the main thread it then validates and
 * unwraps the Int response, posts a UserCountEvent with it and tracks start_animation. Every
 * method, including both nested response objects and the lambdas, first offers the call to
 * PatchProxy and returns at once if PatchProxy reports it as handled.
 */
package com.mivetia.android.biz.feed.video.follow

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.biz.feed.video.vo.VideoViewObject
import com.mivetia.android.biz.login.bean.UserInfo
import com.mivetia.android.core.event.UserCountEvent
import com.mivetia.android.core.net.ResponseValidator
import com.mivetia.android.core.net.bean.BaseResponse
import com.mivetia.android.core.stat.frame.OneTrackReporter
import com.mivetia.android.core.utils.executor.ThreadSchedulers
import com.mivetia.android.biz.userinfo.api.UserInfoApi
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

internal class HideFollowGuide : VideoPlayObserver {

    companion object {

        /**
         * Read by every PatchProxy check in this class and in the lambdas inside onVideoStopped,
         * but not by HideResponseConsumer or HideResponseMapper, which each keep their own
         * patchRedirect.
         */
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }

    override fun onPlayRatioChanged(userInfo: UserInfo?, videoId:String?, playRatio: Float) {
        if (PatchProxy.proxy(arrayOf<Any?>(userInfo, videoId, playRatio), this,
                        patchRedirect, false, 2482, arrayOf(UserInfo::class.java, String::class.java,
                        java.lang.Float.TYPE), Void.TYPE).isSupported) {
            return
        }
        // The raw ratio goes straight to the controller, which decides whether to record the video
        // id; this observer keeps no state of its own.
        FollowGuideController.instance.addVideoIdIfNeeded(userInfo, videoId, playRatio)
    }

    override fun onVideoPlayed(videoViewObject: VideoViewObject?, observeTime: Long) {
        if (PatchProxy.proxy(arrayOf<Any?>(videoViewObject, java.lang.Long.valueOf(observeTime)), this,
                        patchRedirect, false, 2483, arrayOf(VideoViewObject::class.java, java.lang.Long.TYPE),
                        Void.TYPE).isSupported) {
            return
        }
        // A played event is handled exactly like a stop, so the follow-guide check can start from
        // either event with the same observeTime.
        onVideoStopped(videoViewObject, observeTime)
    }

    override fun onVideoStopped(videoViewObject: VideoViewObject?, observeTime: Long) {
        if (PatchProxy.proxy(arrayOf<Any?>(videoViewObject, java.lang.Long.valueOf(observeTime)), this,
                        patchRedirect, false, 2484, arrayOf(VideoViewObject::class.java, java.lang.Long.TYPE),
                        Void.TYPE).isSupported) {
            return
        }
        // Only VideoItemBean data carries the userInfo, videoId and videoUrl the controller needs,
        // so other data or a null view object does nothing; a null videoUrl is sent as an empty
        // string.
        videoViewObject?.getData()?.let {
            if (it is VideoItemBean) {

                // The controller decides whether and when to run this trailing block; inside it,
                // this is the HideFollowGuide instance and patchRedirect is the companion field.
                FollowGuideController.instance.triggerUserProductFollowGuide(it.userInfo, it.videoId, it.videoUrl?:"") {
                    if (PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false,
                                    2485, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
                        return@triggerUserProductFollowGuide
                    }
                    videoViewObject?.showFollowGuide(false)
                    // The request runs on the IO scheduler, while validation, mapping and both
                    // subscriber callbacks run on the main thread; an exception thrown by the
                    // validator in doOnNext ends the stream and goes to the error consumer instead
                    // of the count handler.
                    UserInfoApi.create()
                            .reportFollowGuide(it.userInfo?.userId)
                            .subscribeOn(ThreadSchedulers.getIoScheduler())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(HideResponseConsumer)
                            .map(HideResponseMapper)
                            .subscribe({ integer ->
                                if (PatchProxy.proxy(arrayOf<Any?>(integer), this, patchRedirect, false,
                                                2488, arrayOf(Integer::class.java), Void.TYPE).isSupported) {
                                    return@subscribe
                                }
                                // No UserCountEvent is posted when the user id is null.
                                it.userInfo?.userId?.let { it1 -> UserCountEvent(it1, integer).post() }
                            },
                                    LambdaConsumer { e ->
                                        if (PatchProxy.proxy(arrayOf<Any?>(e), this, patchRedirect, false,
                                                        2489, arrayOf(Throwable::class.java), Void.TYPE).isSupported) {
                                            // Returning Unit satisfies the (Any?) -> Any signature
                                            // that LambdaConsumer requires.
                                            return@LambdaConsumer Unit
                                        }
                                        (e as Throwable).printStackTrace()
                                    })
                    // Tracked as soon as subscribe returns, so it does not wait for the report
                    // request to finish or succeed.
                    OneTrackReporter.track("start_animation", null)
               }
            }

        }
    }

    /**
     * Runs in doOnNext ahead of HideResponseMapper, so a response reaches the mapper only after
     * validate returns without throwing.
     */
    private object HideResponseConsumer : Consumer<BaseResponse<Int>> {

        internal var patchRedirect: ChangeQuickRedirect? = null

        override fun accept(response: BaseResponse<Int>) {
            if (PatchProxy.proxy(arrayOf<Any>(response), this,
                            patchRedirect, false, 2486, arrayOf(BaseResponse::class.java),
                            Void.TYPE).isSupported) {
                return
            }
            ResponseValidator.validate(response)
        }
    }

    private object HideResponseMapper : Function<BaseResponse<Int>, Int> {

        internal var patchRedirect: ChangeQuickRedirect? = null

        override fun apply(response: BaseResponse<Int>): Int {
            val result = PatchProxy.proxy(arrayOf<Any>(response), this,
                            patchRedirect, false, 2487, arrayOf(BaseResponse::class.java),
                            Integer::class.java)
            if (result.isSupported) {
                // A result that PatchProxy handled is cast to Int and replaces the payload;
                // otherwise a response whose data is 5 maps to 5, the count carried by the
                // UserCountEvent.
                return result.result as Int
            }
            return response.data
        }
    }
}
