/*
 * Intercepts router requests that open a video by id and decides whether to pass them on or
 * redirect to the main page. When app activities other than a lone dummy one exist, the request
 * continues unchanged. Otherwise the video item, when one is found, is put into the request's
 * extras, either from the clipboard for shares or fetched from the server, and the request is
 * rewritten to /main. Every path except the pass-through ends in routeToMain.
 */
package com.mivetia.android.biz.feed.video.jump

import android.annotation.SuppressLint
import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriInterceptor
import com.sankuai.waimai.router.core.UriRequest
import com.xiaomi.bn.utils.coreutils.AppContext
import com.xiaomi.bn.utils.coreutils.ClipboardUtils
import com.xiaomi.bn.utils.coreutils.JsonUtils
import com.mivetia.android.biz.feed.video.bean.REVIEW_STATUS_REJECT
import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.biz.feed.video.data.VideoApi2
import com.mivetia.android.core.net.ResponseValidator
import com.mivetia.android.core.net.bean.BaseResponse
import com.mivetia.android.core.utils.executor.ThreadSchedulers
import com.mivetia.android.mediator.DummyActivityNameProvider
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import java.lang.ref.WeakReference

/**
 * 跳转视频流页面拦截
 */
class JumpVideoInterceptor : UriInterceptor {

    override fun intercept(request: UriRequest, callback: UriCallback) {
        // Extras come from the router's intent-extra field. This same Bundle is later filled in
        // place with "video_item".
        val extras = request.getField(Bundle::class.java, "com.sankuai.waimai.router.activity.intent_extra")
        val id = extras?.getString("video_id")

        //copy share id
        copyShareVideo(extras)

        if (id.isNullOrEmpty()) { // 没有id，直接跳首页
            routeToMain(request, callback)
        } else {
            val activities = AppContext.getActivities()

            // The request passes through when any activity exists, unless the only one is the
            // dummy activity. With no activities, or with only the dummy, the cold-start path
            // below runs.
            if (!activities.isNullOrEmpty()) {
                if (activities.size != 1 || !isDummyActivity(activities[0])) {
                    callback.onNext() // 正常，直接打开视频
                    return
                }
            }

            //如果有video_item的缓存，不需要去发起接口请求
            val cacheBean = extras?.getParcelable<VideoItemBean>("video_item")
            // Without a cached item the detail is fetched; with one, the request goes straight to
            // main and carries it.
            if (cacheBean == null) {
                fetchVideoDetail(id, request, callback, extras)
            } else {
                //打开首页
                routeToMain(request, callback)
            }
        }
    }

    /**
     * Compares the class name of the referenced activity with the name reported by the
     * "service_main" provider.
     */
    private fun isDummyActivity(current: WeakReference<Activity>?): Boolean {
        val provider: DummyActivityNameProvider? = Router.getService(
            DummyActivityNameProvider::class.java,
            "service_main"
        )
        return TextUtils.equals(
            current?.get()?.javaClass?.name,
            provider?.getDummyActivityName()
        )
    }

    private fun routeToMain(request: UriRequest, callback: UriCallback) {
        val mainRouteUri =
            Uri.parse("/main")
        request.setUri(mainRouteUri)
        // Rewrites the URI in place and completes with 301. The request keeps its fields,
        // including the extras bundle that may now hold video_item.
        callback.onComplete(301)
    }

    @SuppressLint("CheckResult")
    private fun fetchVideoDetail(
        id: String,
        request: UriRequest,
        callback: UriCallback,
        extras: Bundle?
    ) {
        // Each response is validated before being mapped to its data. The chain runs on the IO
        // scheduler and delivers on the main thread. A rejected item (-1) is not stored, and
        // errors from any stage reach the error handler, which still routes to main.
        VideoApi2.getService().getVideoDetail(id,getRefType(extras)) //来源类型: push为3，share为4，其他为1
            .doOnNext(ResponseConsumer)
            .map(VideoDataMapper)
            .subscribeOn(ThreadSchedulers.getIoScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.reviewStatus == REVIEW_STATUS_REJECT) {//已下架
                    routeToMain(request, callback)
                } else {//正常状态
                    extras?.putParcelable("video_item", it)
                    routeToMain(request, callback)
                }

            }, { throwable ->
                // 接口错误
                throwable.printStackTrace()
                routeToMain(request, callback)

            })
    }

    private fun copyShareVideo(extras: Bundle?) {
        // Only share links read the clipboard. Text such as yiyi:{...} is cut after the
        // five-character prefix and the rest is parsed as a VideoItemBean. The clipboard is
        // cleared whenever the prefix matched, even if parsing gave null.
        if (TextUtils.equals(extras?.getString("ref"),"share")) {
            //获取剪切板视频数据进行跳转视频页面 yiyi:videoItem
            val copyText = ClipboardUtils.getText()
            Log.d("JumpVideoInterceptor", "copyText: $copyText")
            if (!TextUtils.isEmpty(copyText) && copyText != null && copyText.startsWith("yiyi:", ignoreCase = true)) {
                val videoStr = copyText.subSequence(5, copyText.length).toString()
                val videoItemBean = JsonUtils.fromJson(videoStr, VideoItemBean::class.java)
                videoItemBean?.let {
                    extras?.let { copy-> copy.putParcelable("video_item", it)
                    }
                }
                ClipboardUtils.copyText("")
            }
        }
    }

    /**
     * Maps ref to the source type sent with the detail request; a missing or other ref gives "1".
     */
    private fun getRefType(extras: Bundle?):String = when(extras?.getString("ref")){
        "push" -> "3"
        "share" -> "4"
        else-> "1"
    }

    /**
     * Stateless singletons that fetchVideoDetail reuses across requests.
     */
    object ResponseConsumer : Consumer<BaseResponse<VideoItemBean>> {
        override fun accept(response: BaseResponse<VideoItemBean>) {
            ResponseValidator.validate(response)
        }
    }

    object VideoDataMapper : Function<BaseResponse<VideoItemBean>, VideoItemBean> {
        override fun apply(response: BaseResponse<VideoItemBean>): VideoItemBean =
            response.data
    }

    companion object
}
