/*
 * Final step of the loader's remote chain: it wraps the fetched items in InfoStreamData and pairs
 * them with tag 2. The loader's empty local page uses tag 1 instead.
 */
package com.mivetia.android.biz.feed.video.data

import androidx.core.util.Pair
import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.core.info_stream_architecutre.data.InfoStreamData
import io.reactivex.rxjava3.functions.Function

/**
 * Transforms a video item list into the result pair.
 */
internal object VideoListToPair : Function<List<VideoItemBean>, Pair<Int, InfoStreamData<Any>>> {
    override fun apply(list: List<VideoItemBean>): Pair<Int, InfoStreamData<Any>> {
        return toResultPair(list)
    }

    private fun toResultPair(list: List<VideoItemBean>): Pair<Int, InfoStreamData<Any>> {
        // There is no size check, so an empty list still gives a tag-2 pair.
        return Pair.create(
            2,
            InfoStreamData(list)
        )
    }
}
