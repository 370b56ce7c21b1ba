/*
 * Turns a video list response into its item list for the loader's chain. If videoList is null, the
 * !! throws NullPointerException, which the map operator delivers downstream as onError.
 */
package com.mivetia.android.biz.feed.video.data

import com.mivetia.android.biz.feed.video.bean.RecommendVideoModel
import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.core.net.bean.BaseResponse
import io.reactivex.rxjava3.functions.Function

/**
 * Extracts video list from response wrapper.
 */
internal object VideoListExtractor : Function<BaseResponse<RecommendVideoModel>, List<VideoItemBean>> {
    override fun apply(response: BaseResponse<RecommendVideoModel>): List<VideoItemBean> {
        return extractVideoList(response)
    }

    private fun extractVideoList(response: BaseResponse<RecommendVideoModel>): List<VideoItemBean> {
        return response.getData().videoList!!
    }
}
