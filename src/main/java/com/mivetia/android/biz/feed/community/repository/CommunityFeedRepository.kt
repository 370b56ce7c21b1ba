/*
 * Supplies a group's recommended video feed to the info-stream framework as a DataSource. Each
 * fetch first gets a device id, either from AppPrefs or from LoginService, which then caches it in
 * AppPrefs. The feed request is sent only when that id is non-empty. The response then passes
 * through the nested mapper objects: its data is unwrapped, its groupInfo is kept in groupModel,
 * and its video list is wrapped as a page result.
 */
package com.mivetia.android.biz.feed.community.repository

import android.text.TextUtils
import androidx.core.util.Pair
import com.google.gson.JsonObject
import com.xiaomi.bn.utils.coreutils.NetworkUtils
import com.mivetia.android.biz.feed.community.bean.CommunityModel
import com.mivetia.android.biz.feed.community.bean.CommunityVideoItemBean
import com.mivetia.android.biz.feed.export.bean.community.CommunityGroupModel
import com.mivetia.android.biz.login.service.LoginService
import com.mivetia.android.core.info_stream_architecutre.data.DataSource
import com.mivetia.android.core.info_stream_architecutre.data.InfoStreamData
import com.mivetia.android.core.info_stream_architecutre.InfoStreamContract
import com.mivetia.android.core.net.bean.BaseResponse
import com.mivetia.android.core.prefs.AppPrefs
import com.mivetia.android.core.utils.DebugUtils
import com.mivetia.android.core.utils.executor.ThreadSchedulers

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate

class CommunityFeedRepository (private val groupId: String, private val poi: String) : DataSource {
    /**
     * Both counters are only read here, by buildRequestBody, which writes them into every request
     * as totalRequestNum and offset.
     */
    private var totalRequestNum: Int = 0
    private var offset: Int = 0

    /**
     * Set from each feed response before that response's page is emitted, so a subscriber
     * receiving a page can read the matching group info. It stays null until the first response
     * arrives.
     */
    var groupModel: CommunityGroupModel? = null

    // load community list
    override fun loadData(refresh: Boolean, loadType: InfoStreamContract.LoadType): Observable<Pair<Int, InfoStreamData<Any>>> = Observable.just(loadType)
            .filter(RemoteLoadFilter)
            .flatMap { fetchFeed(true)  }

    /**
     * Sends the same request as loadData but marked as a page load. The refresh argument is
     * ignored.
     */
    override fun loadMore(refresh: Boolean) = fetchFeed(false)

    // Community list is invalid immediately
    override fun getLastRefreshTime(): Long {
        return 0
    }

    /**
     * The device id acts only as a gate: an empty id ends the stream without a feed request, and
     * the id itself is not added to the request.
     */
    private fun fetchFeed(refresh: Boolean): Observable<Pair<Int, InfoStreamData<Any>>> {
        return loadDeviceId()
                .filter(NonEmptyStringFilter)
                .flatMap {
                    // The body is built when this flatMap runs, so it carries the offset and
                    // totalRequestNum values current at that moment.
                    CommunityApi.getApi().getGroupVideoRecList(groupId, poi, buildRequestBody(refresh))
                    .subscribeOn(ThreadSchedulers.getIoScheduler())
                    .map(ResponseModelMapper::extractData)
                    .doOnNext { groupModel = it.groupInfo }
                    .map(VideoListExtractor::extractVideoList)
                    .map(PageResultWrapper::wrapPage)
        }
    }

    /**
     * Both branches subscribe on the IO scheduler. When AppPrefs already holds an id, LoginService
     * is not called.
     */
    private fun loadDeviceId(): Observable<String> {
        return if (TextUtils.isEmpty(AppPrefs.getDeviceId())) {
            LoginService.getInstance().getDeviceId().map(DeviceIdMapper.map).doOnNext(
                DeviceIdSaver.saveDeviceId)
        } else {
            Observable.just(AppPrefs.getDeviceId())
        }.subscribeOn(ThreadSchedulers.getIoScheduler())
    }

    private fun buildRequestBody(isRefresh: Boolean): String {
        val request = JsonObject().apply {
            addProperty("appName", "sample_video")
            addProperty("app_channel", DebugUtils.getChannel())
            addProperty("wifi", NetworkUtils.isWifi())
            addProperty("network", NetworkUtils.getNetworkTypeName())
            // Refresh sends "0", a page load sends "1".
            addProperty("refresh_type", if (isRefresh) "0" else "1")
            addProperty("offset", offset)
            addProperty("totalRequestNum", totalRequestNum)
        }
        return request.toString()
    }

    object NonEmptyStringFilter: Predicate<String> {
        override fun test(str: String): Boolean = !str.isNullOrEmpty()
    }

    object DeviceIdMapper {
        val map = Function<BaseResponse<String>, String> {
            it.data
        }
    }

    object DeviceIdSaver {
        @JvmField
        val saveDeviceId = Consumer<String> {
            AppPrefs.setDeviceId(it)
        }
    }

    object ResponseModelMapper {
        fun extractData(baseResponse: BaseResponse<CommunityModel>): CommunityModel {
            return baseResponse.data
        }
    }

    /**
     * Only TYPE_REMOTE and TYPE_BOTH pass. Any other load type leaves loadData's stream empty, so
     * it completes without a network call.
     */
    object RemoteLoadFilter: Predicate<InfoStreamContract.LoadType> {
        override fun test(loadType: InfoStreamContract.LoadType): Boolean {
            return loadType == InfoStreamContract.LoadType.TYPE_REMOTE || loadType == InfoStreamContract.LoadType.TYPE_BOTH
        }
    }

    object VideoListExtractor {
        fun extractVideoList(model: CommunityModel): List<CommunityVideoItemBean> {
            // A missing video list becomes an empty list, so the caller still receives a page
            // instead of null.
            return model.videoList ?: listOf()
        }
    }

    object PageResultWrapper {
        fun wrapPage(list: List<CommunityVideoItemBean>): Pair<Int, InfoStreamData<Any>> {
            // Every page carries the same first value, 2, paired with the video list wrapped as
            // InfoStreamData<Any>.
            return Pair(2, InfoStreamData<Any>(list))
        }
    }
}
