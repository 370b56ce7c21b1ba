/*
 * Maps a BaseResponse<Boolean> to its Boolean data for an RxJava map step. apply delegates to
 * extractData, which lets a Robust patch answer first and otherwise reads response.data.
 */
package com.mivetia.android.biz.feed.video.fragment

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.core.net.bean.BaseResponse
import io.reactivex.rxjava3.functions.Function

object BooleanResponseMapper : Function<BaseResponse<Boolean>, Boolean> {

    /**
     * Robust hook read by extractData. A patch installed here can take over that method for every
     * caller of this object.
     */
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override fun apply(response: BaseResponse<Boolean>): Boolean {
        AppMethodBeat.i(16843)
        val data = extractData(response)
        AppMethodBeat.o(16843)
        // Non-null assertion: a response whose data is null throws NullPointerException here, so
        // the stream errors instead of emitting.
        return data!!
    }

    fun extractData(response: BaseResponse<Boolean>): Boolean? {
        AppMethodBeat.i(16844)
        val result = PatchProxy.proxy(arrayOf<Any?>(response), this, changeQuickRedirect, false, 2755,
            arrayOf<Class<*>>(BaseResponse::class.java), Boolean::class.javaObjectType)
        if (result.isSupported) {
            val patched = result.result as Boolean?
            AppMethodBeat.o(16844)
            return patched
        }
        val data = response.data
        AppMethodBeat.o(16844)
        return data
    }
}
