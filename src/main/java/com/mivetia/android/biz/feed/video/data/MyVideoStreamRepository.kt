/*
 * Supplies the user's own video list to the info-stream architecture. loadData builds the first
 * page at once from VideoDocumentCache. loadMore fetches later pages from UserInfoApi with a
 * cursor that each response replaces. The loadMore chain validates the response, unwraps its data
 * and stores the next cursor. It then converts the documents into VideoItemBean objects tagged
 * with a running page count and wraps them with the code 2, where loadData uses 1. afterCursor and
 * requestNumber are shared across loadMore calls, and both are written on the main thread because
 * observeOn comes before the steps that change them.
 */
package com.mivetia.android.biz.feed.video.data

import androidx.core.util.Pair
import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.biz.userinfo.bean.MyVideoModel
import com.mivetia.android.biz.userinfo.bean.VideoDocumentModel
import com.mivetia.android.biz.userinfo.cache.VideoDocumentCache
import com.mivetia.android.biz.userinfo.api.UserInfoApi
import com.mivetia.android.core.info_stream_architecutre.InfoStreamContract
import com.mivetia.android.core.info_stream_architecutre.data.DataSource
import com.mivetia.android.core.info_stream_architecutre.data.InfoStreamData
import com.mivetia.android.core.net.ResponseValidator
import com.mivetia.android.core.net.bean.BaseResponse
import com.mivetia.android.core.utils.executor.ThreadSchedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

/**
 * afterCursor starts as the cursor for the first loadMore request, and a null value is sent as is.
 */
class MyVideoStreamRepository(
    private val userId: String?,
    private val accessToken: String?,
    private var afterCursor: String?
) : DataSource {
    // Number of pages loaded from the server so far
    private var requestNumber = 0
    override fun loadData(
        isFromLogin: Boolean,
        loadType: InfoStreamContract.LoadType
    ): Observable<Pair<Int, InfoStreamData<Any>>> {

        // isFromLogin and loadType are not used. An empty cache yields an empty list that still
        // carries the code 1.
        val videoDocumentModels: List<VideoDocumentModel> = VideoDocumentCache.getDocuments()

        val dataList: MutableList<VideoItemBean> = ArrayList<VideoItemBean>()
        for (videoDocumentModel in videoDocumentModels) {
            dataList.add(
                VideoItemBean.Companion.CREATOR.parseToVideoItemBean(videoDocumentModel)
            )
        }
        // Observable.just emits on the subscribing thread with no network call.
        return Observable.just(Pair(1, InfoStreamData<Any>(dataList as List<VideoItemBean>)))
    }

    override fun loadMore(refresh: Boolean): Observable<Pair<Int, InfoStreamData<Any>>> {
        // Validation runs before getData. If ResponseValidator throws, the stream ends with that
        // error, and neither the cursor nor the count changes.
        return UserInfoApi.create().getMyVideo(accessToken, userId, afterCursor)
            .subscribeOn(ThreadSchedulers.getIoScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(ResponseHandler)
            .map(ResponseDataExtractor)
            .doOnNext { myVideoModel: MyVideoModel ->
                afterCursor = myVideoModel.after
            }
            .map(VideoListExtractor)
            .map { videoDocuments: List<VideoDocumentModel> ->
                ++requestNumber

                val videoItems = ArrayList<VideoItemBean>()

                for (document in videoDocuments) {
                    val item: VideoItemBean = VideoItemBean.Companion.CREATOR.parseToVideoItemBean(document)
                    item.requestNumber = requestNumber
                    videoItems.add(item)
                }
                videoItems
            }
            .map(ListToPairMapper)
    }

    /**
     * This returns the time of the call, not a stored time of the last refresh.
     */
    override fun getLastRefreshTime(): Long {
        return System.currentTimeMillis()
    }

    private object ResponseHandler : Consumer<BaseResponse<MyVideoModel>> {
        override fun accept(myVideoModelBaseResponse: BaseResponse<MyVideoModel>) {
            ResponseValidator.validate(myVideoModelBaseResponse)
        }
    }

    private object ResponseDataExtractor :
        Function<BaseResponse<MyVideoModel>, MyVideoModel> {
        override fun apply(myVideoModelBaseResponse: BaseResponse<MyVideoModel>): MyVideoModel {
            return myVideoModelBaseResponse.getData()
        }
    }

    private object VideoListExtractor : Function<MyVideoModel, List<VideoDocumentModel>> {
        override fun apply(myVideoModel: MyVideoModel): List<VideoDocumentModel> {
            return myVideoModel.videos
        }
    }

    /**
     * The code 2 marks a loadMore result, in contrast to 1 from loadData.
     */
    private object ListToPairMapper :
        Function<ArrayList<VideoItemBean>, Pair<Int, InfoStreamData<Any>>> {
        override fun apply(
            videoItems: ArrayList<VideoItemBean>
        ): Pair<Int, InfoStreamData<Any>> {
            return Pair<Int, InfoStreamData<Any>>(
                2,
                InfoStreamData<Any>(videoItems as List<VideoItemBean>)
            )
        }
    }
}
