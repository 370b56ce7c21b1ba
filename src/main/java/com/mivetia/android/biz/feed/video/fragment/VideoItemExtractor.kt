/*
 * Maps a BaseResponse<VideoItemBean> to the VideoItemBean it carries, for an RxJava map step.
 * apply calls extractVideo, which returns the patch result when a Robust patch handles it and
 * otherwise returns response.data.
 */
package com.mivetia.android.biz.feed.video.fragment

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.core.net.bean.BaseResponse
import io.reactivex.rxjava3.functions.Function

object VideoItemExtractor : Function<BaseResponse<VideoItemBean>, VideoItemBean> {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override fun apply(response: BaseResponse<VideoItemBean>): VideoItemBean {
        AppMethodBeat.i(16890)
        val data = extractVideo(response)
        AppMethodBeat.o(16890)
        // extractVideo may return null. The assertion then throws NullPointerException, which an
        // RxJava map turns into an error signal rather than a null emission.
        return data!!
    }

    fun extractVideo(response: BaseResponse<VideoItemBean>): VideoItemBean? {
        AppMethodBeat.i(16891)
        val result = PatchProxy.proxy(arrayOf<Any?>(response), this, changeQuickRedirect, false, 2789,
            arrayOf<Class<*>>(BaseResponse::class.java), VideoItemBean::class.java)
        if (result.isSupported) {
            val patched = result.result as VideoItemBean?
            AppMethodBeat.o(16891)
            return patched
        }
        val data = response.data
        AppMethodBeat.o(16891)
        return data
    }

}
