/*
 * Supplies video feed pages to the info stream as pairs of an integer tag and InfoStreamData.
 * loadData runs two type-filtered branches in order, an empty local page and a remote request,
 * while loadMore always goes remote. Each remote request first gets a device id, either stored in
 * AppPrefs or fetched from LoginService and then saved. It then posts JSON built from the offset
 * and totalRequestNum counters. When a response arrives, the loader bumps those counters, stamps
 * the items, stores the first item's eid and wraps the list. The counters live on the instance, so
 * every later request sees the changes that earlier responses made.
 */
package com.mivetia.android.biz.feed.video.data

import android.text.TextUtils
import androidx.core.util.Pair
import com.google.gson.JsonObject
import com.xiaomi.bn.utils.coreutils.NetworkUtils
import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.core.info_stream_architecutre.InfoStreamContract.LoadType
import com.mivetia.android.core.info_stream_architecutre.data.DataSource
import com.mivetia.android.core.info_stream_architecutre.data.InfoStreamData
import com.mivetia.android.core.prefs.AppPrefs
import com.mivetia.android.core.utils.executor.ThreadSchedulers
import com.mivetia.android.core.utils.DebugUtils
import com.mivetia.android.biz.login.service.LoginService
import com.mivetia.android.core.net.bean.BaseResponse
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate

/**
 * Loads the video feed: remote pages come from the video API,
 * a local load yields an empty page.
 */
class VideoFeedLoader : DataSource {

    /**
     * Counts responses to both refresh and load-more requests. Its value is sent in the request
     * and copied onto each item as requestNumber.
     */
    private var totalRequestNum = 0
    /**
     * Grows only on refresh responses. Load-more responses leave it as it is.
     */
    private var offset = 0

    override fun loadData(
        pullToRefresh: Boolean,
        type: LoadType
    ): Observable<Pair<Int, InfoStreamData<Any>>> {
        // concat subscribes to the second source only after the first completes, so TYPE_BOTH
        // emits the empty local page (tag 1) before the remote page. A type that passes neither
        // filter completes with no item.
        return Observable.concat(
            Observable.just(type).filter(LocalTypeFilter).flatMap(Function { createEmptyResult() }),
            Observable.just(type).filter(RemoteTypeFilter).flatMap(Function { requestVideos(false) })
        )
    }

    override fun loadMore(pullToRefresh: Boolean): Observable<Pair<Int, InfoStreamData<Any>>> {
        return requestVideos(true)
    }

    override fun getLastRefreshTime(): Long {
        return GuideStore.getVideoFlowLastUpdateTime()
    }

    private fun requestVideos(isLoadMore: Boolean): Observable<Pair<Int, InfoStreamData<Any>>> {
        // The device id is used only as a gate. If it is empty, the filter drops it and the
        // Observable completes with no page and no error.
        return fetchDeviceId()
            .filter(NonEmptyStringFilter)
            .flatMap(Function<String, Observable<Pair<Int, InfoStreamData<Any>>>> { deviceId ->
                VideoApi2.getService()
                    .getVideoList(buildRequestJson(!isLoadMore))
                    .subscribeOn(ThreadSchedulers.getIoScheduler())
                    .doOnNext(ResponseCacheWriter)
                    .map(VideoListExtractor)
                    .doOnNext(Consumer<List<VideoItemBean>> { list ->
                        if (!isLoadMore) {
                            // Counters change before the items are stamped. Example: starting from
                            // 0/0, a refresh sends offset 0 and totalRequestNum 0, then sets
                            // offset 1, total 1 and stamps 1. A following load-more then sends 1/1
                            // and stamps 2.
                            offset += 1
                        }
                        totalRequestNum += 1
                    })
                    .map(Function<List<VideoItemBean>, List<VideoItemBean>> { list ->
                        list.forEach { it.requestNumber = totalRequestNum }
                        // The items are changed in place, and the same list goes on down the
                        // chain.
                        list
                    })
                    .doOnNext(Consumer<List<VideoItemBean>> { list ->
                        saveEid(list, isLoadMore)
                    })
                    .map(VideoListToPair)
            })
    }

    private fun fetchDeviceId(): Observable<String> {
        // The fetched id is saved by DeviceIdSaver, so later calls take the stored branch.
        // subscribeOn covers both branches.
        return (if (TextUtils.isEmpty(AppPrefs.getDeviceId())) {
            LoginService.getInstance().deviceId
                .map(ResponseDataMapper)
                .doOnNext(DeviceIdSaver)
        } else {
            Observable.just(AppPrefs.getDeviceId())
        }).subscribeOn(ThreadSchedulers.getIoScheduler())
    }

    private fun createEmptyResult(): Observable<Pair<Int, InfoStreamData<Any>>> {
        return Observable.just(Pair.create(1, InfoStreamData(ArrayList())))
    }

    private fun saveEid(list: List<VideoItemBean>, isLoadMore: Boolean) {
        // Only the first item's eid is stored. An empty page keeps the earlier value.
        if (list.isNotEmpty()) {
            AppPrefs.setEidFromServer(list[0].eid)
        }
    }

    private fun buildRequestJson(refresh: Boolean): String {
        val jsonObject = JsonObject()
        jsonObject.addProperty("appName", "yiyi_video")
        jsonObject.addProperty("app_channel", DebugUtils.getChannel())
        jsonObject.addProperty("wifi", NetworkUtils.isWifi())
        jsonObject.addProperty("network",NetworkUtils.getNetworkTypeName())
        // requestVideos passes !isLoadMore, so a refresh sends "0" and a load-more sends "1". The
        // counters are read when the device id arrives.
        jsonObject.addProperty("refresh_type", if (refresh) "0" else "1")
        jsonObject.addProperty("offset", offset)
        jsonObject.addProperty("totalRequestNum", totalRequestNum)
        return jsonObject.toString()
    }

    // ==================== Inner Helper Classes (Rxjava3 Functional Operators) ====================

    private object LocalTypeFilter : Predicate<Any> {
        override fun test(type: Any): Boolean {
            // The cast assumes the stream carries a LoadType. Any other element throws
            // ClassCastException.
            return isLocalType(type as LoadType)
        }

        private fun isLocalType(type: LoadType): Boolean {
            // TYPE_BOTH passes this filter and RemoteTypeFilter too.
            return type == LoadType.TYPE_LOCAL || type == LoadType.TYPE_BOTH
        }
    }

    private object RemoteTypeFilter : Predicate<Any> {
        override fun test(type: Any): Boolean {
            return isRemoteType(type as LoadType)
        }

        private fun isRemoteType(type: LoadType): Boolean {
            return type == LoadType.TYPE_REMOTE || type == LoadType.TYPE_BOTH
        }
    }

    private object NonEmptyStringFilter : Predicate<Any> {
        override fun test(str: Any): Boolean {
            // An empty id is rejected here, which stops requestVideos before the network call.
            return isNotEmpty(str as String)
        }

        private fun isNotEmpty(str: String?): Boolean {
            return !TextUtils.isEmpty(str)
        }
    }

    private object ResponseDataMapper : Function<BaseResponse<String>, String> {
        override fun apply(response: BaseResponse<String>): String {
            return extractData(response)
        }

        private fun extractData(response: BaseResponse<String>): String {
            return response.getData()
        }
    }

    private object DeviceIdSaver : Consumer<String> {
        override fun accept(deviceId: String) {
            saveDeviceId(deviceId)
        }

        private fun saveDeviceId(deviceId: String) {
            // Persisting the id here lets fetchDeviceId skip LoginService next time.
            AppPrefs.setDeviceId(deviceId)
        }
    }
}
