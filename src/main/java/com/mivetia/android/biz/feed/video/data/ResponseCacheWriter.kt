/*
 * Side-effect step in the loader's remote chain: each video list response goes to
 * ResponseValidator.validate, and doOnNext then passes that same response on to
 * VideoListExtractor.
 */
package com.mivetia.android.biz.feed.video.data

import com.mivetia.android.biz.feed.video.bean.RecommendVideoModel
import com.mivetia.android.core.net.ResponseValidator
import com.mivetia.android.core.net.bean.BaseResponse
import io.reactivex.rxjava3.functions.Consumer

/**
 * Hands the video list response to [ResponseValidator].
 */
internal object ResponseCacheWriter : Consumer<BaseResponse<RecommendVideoModel>> {
    override fun accept(response: BaseResponse<RecommendVideoModel>) {
        cacheResponse(response)
    }

    private fun cacheResponse(response: BaseResponse<RecommendVideoModel>) {
        // Any exception thrown from here ends the stream with onError.
        ResponseValidator.validate(response)
    }
}
