/*
 * Shows a debug page in a web view and, once the page finishes loading, fetches debug data for one
 * video from the server. It then adds fields from the passed video item, the current user and the
 * channel, and passes the result as JSON text to the page's setDebugInfo script. onCreate reads
 * the video id, doc id and video item from the intent extras, then registers a page-finished
 * callback that reaches parseArguments through the companion helpers. The request runs on the IO
 * scheduler and its result is handled on the main thread. On error the page still gets the locally
 * built fields, with no server data.
 */
package com.mivetia.android.biz.feed.video.activity

import android.os.Bundle
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.biz.feed.video.data.VideoApi2
import com.mivetia.android.biz.login.UserManager
import com.mivetia.android.core.net.bean.BaseResponse
import com.mivetia.android.core.utils.DeviceUtils
import com.mivetia.android.core.utils.DebugUtils
import com.mivetia.android.core.utils.executor.ThreadSchedulers
import com.mivetia.android.webview.WebViewClientAdapter
import com.mivetia.android.webview.WebViewContainer
import com.mivetia.android.webview.activity.CommonWebViewActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

class DebugInfoActivity : CommonWebViewActivity() {
    companion object {
        /**
         * The companion helpers let the web client and the Rx callbacks reach the activity's
         * private members, so each helper takes the activity as an explicit argument.
         */
        private fun loadDebugInfo(activity: DebugInfoActivity) {
            AppMethodBeat.i(16183);
            activity.parseArguments()
            AppMethodBeat.o(16183);
        }
        private fun getWebViewContainer(activity: DebugInfoActivity): WebViewContainer {
            return activity.webViewContainer
        }

        private fun buildDebugInfo(
            activity: DebugInfoActivity,
            debugInfo: JsonObject?
        ): JsonObject {
            AppMethodBeat.i(16184);
            val result = activity.fillDebugInfo(debugInfo)
            AppMethodBeat.o(16184);
            return result
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(16180);
        super.onCreate(savedInstanceState)
        // If the extras are missing, both ids stay empty and parseArguments then makes no request.
        intent.extras?.run {
            videoId = getString("video_id", "")
            docId = getString("doc_id", "")
            videoItem = getParcelable("video_item")
        }
        // Loading is started from onPageFinished, so each finished page load, reloads included,
        // sends a new request and calls setDebugInfo again.
        webViewContainer.setWebClient(object: WebViewClientAdapter() {
            override fun onPageFinished(view: String) {
                AppMethodBeat.i(16186);
                super.onPageFinished(view)
                DebugInfoActivity.loadDebugInfo(this@DebugInfoActivity)
                AppMethodBeat.o(16186);
            }
        })
        AppMethodBeat.o(16180);
    }

    private fun parseArguments() {
        AppMethodBeat.i(16181);
        // Both ids are required. The trace exit call runs before this early return so that the
        // entry and exit calls stay paired.
        if (videoId.isEmpty() || docId.isEmpty()) {
            AppMethodBeat.o(16181);
            return
        }
        val videoApi = VideoApi2.getService()
        videoApi.getDebugInfo(videoId, docId)
                .subscribeOn(ThreadSchedulers.getIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .map(DebugInfoResponseMapper)
                .subscribe(Consumer<JsonObject> {
                    getWebViewContainer(this).webViewEx.evaluateScriptWithArg("setDebugInfo", buildDebugInfo(this, it).toString(), null)
                }, Consumer<Throwable> {
                    // On failure, buildDebugInfo gets null and starts from an empty JsonObject, so
                    // the page still receives the video, user and channel fields.
                    it.printStackTrace()
                    getWebViewContainer(this).webViewEx.evaluateScriptWithArg("setDebugInfo", buildDebugInfo(this, null).toString(), null)
                })
        AppMethodBeat.o(16181);
    }

    private var videoId = ""
    private var docId = ""
    private var videoItem: VideoItemBean? = null

    /**
     * Primitives come back unquoted, so the JSON string "a" becomes a. Arrays and objects keep
     * their JSON text, and a missing value or JSON null becomes an empty string.
     */
    private fun trackText(element: JsonElement?): String {
        if (element == null || element.isJsonNull) return ""
        return if (element.isJsonPrimitive) element.asString else element.toString()
    }

    private fun fillDebugInfo(info: JsonObject?): JsonObject {
        AppMethodBeat.i(16182);
        // The server object is filled in place, so a local key replaces any server key with the
        // same name.
        val result = info ?: JsonObject()
        // Video fields are added only when a video item was passed in the extras. The user and
        // channel fields below are added in every case.
        videoItem?.run {
            result.addProperty("title", title?:"")
            result.addProperty("docId", this.docId?:"")
            result.addProperty("videoId", videoId?:"")
            result.addProperty("category", category?:"")
            result.addProperty("subCategory", subCategory?:"")
            result.addProperty("publishTime", publishTime)
            result.addProperty("deviceid", DeviceUtils.getDeviceHash()?:"")
            result.addProperty("userId", UserManager.getInstance().getUser().userId?:"")
            result.addProperty("authorName", userInfo?.nickName?:"")
            result.addProperty("authorId", userInfo?.userId?:"")
            result.addProperty("cpApi", this.cp?:"")
            result.addProperty("videoUrl", videoUrl?:"")
            result.addProperty("experienceGroup", eid?:"")
            result.addProperty("dedupId", dedupId?:"")
            // The whole track object is stored as text, and three of its keys are also copied out
            // as separate fields.
            result.addProperty("track", trackExt?.toString()?:"")
            result.addProperty("rankedTags", trackText(trackExt?.get("rankedTags")))
            result.addProperty("candidateKey", trackText(trackExt?.get("candidate_key")))
            result.addProperty("recQueueName", trackText(trackExt?.get("rec_queue_name")))

        }
        // The user creation time and the channel come from app-wide state rather than from the
        // video item.
        val user = UserManager.getInstance().getUser()
        result.addProperty("userCreateTime", user.createTime)
        result.addProperty("channel", DebugUtils.getChannel()?:"")
        result.addProperty("userDtu", DebugUtils.getChannel()?:"")
        AppMethodBeat.o(16182);
        return result
    }

    object DebugInfoResponseMapper: Function<BaseResponse<JsonObject>, JsonObject> {
        override fun apply(response: BaseResponse<JsonObject>): JsonObject {
            AppMethodBeat.i(16187);
            val extractedData = extractData(response)
            AppMethodBeat.o(16187);
            return extractedData
        }

        fun extractData(response: BaseResponse<JsonObject>): JsonObject {
            AppMethodBeat.i(16188);
            val data = response.data
            AppMethodBeat.o(16188);
            return data
        }
    }

    /**
     * Reports each window focus change to the trace library after the normal handling.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }
}
