/*
 * Unwraps a BaseResponse into its VideoItemBean payload as an RxJava Function, so it can serve as
 * a map step. apply delegates to extractData, which uses the PatchProxy.proxy result when
 * isSupported and otherwise reads getData(). Because the constructor is private, the companion's
 * single instance is the only one.
 */
package com.mivetia.android.biz.feed.video.fragment

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.core.net.bean.BaseResponse
import io.reactivex.rxjava3.functions.Function

class DataExtractor<T, R> private constructor() : Function<BaseResponse<VideoItemBean>, VideoItemBean> {
    override fun apply(videoResponseBaseResponse: BaseResponse<VideoItemBean>): VideoItemBean {
        AppMethodBeat.i(16598)
        val bean = extractData(videoResponseBaseResponse)
        AppMethodBeat.o(16598)
        // Null data from extractData makes the !! throw, so a response without payload ends the
        // stream with an error instead of emitting null.
        return bean!!
    }

    fun extractData(videoResponseBaseResponse: BaseResponse<VideoItemBean>): VideoItemBean? {
        AppMethodBeat.i(16599)
        val result = PatchProxy.proxy(arrayOf<Any?>(videoResponseBaseResponse), this, changeQuickRedirect, false, 2593,
                arrayOf<Class<*>?>(BaseResponse::class.java), VideoItemBean::class.java)
        val data = if (result.isSupported) {
            result.result as VideoItemBean?
        } else videoResponseBaseResponse.getData()
        AppMethodBeat.o(16599)
        return data
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        @JvmField
        val instance: DataExtractor<*, *>

        init {
            AppMethodBeat.i(16600)
            instance = DataExtractor<Any?, Any?>()
            AppMethodBeat.o(16600)
        }
    }
}
