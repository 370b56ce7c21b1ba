/*
 * Consumes a BaseResponse<String> in an RxJava stream and hands the whole response to
 * ResponseValidator.validate; nothing is kept in this class. accept delegates to saveResponse.
 * saveResponse skips validation entirely when PatchProxy.proxy reports isSupported. The private
 * constructor leaves the companion's instance, created when the companion is initialised, as the
 * only one.
 */
package com.mivetia.android.biz.feed.video.fragment

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.core.net.ResponseValidator
import com.mivetia.android.core.net.bean.BaseResponse
import io.reactivex.rxjava3.functions.Consumer

class ResponseSaver<T> private constructor() : Consumer<BaseResponse<String>> {
    override fun accept(stringBaseResponse: BaseResponse<String>) {
        AppMethodBeat.i(16583)
        saveResponse(stringBaseResponse)
        AppMethodBeat.o(16583)
    }

    fun saveResponse(stringBaseResponse: BaseResponse<String>) {
        AppMethodBeat.i(16584)
        if (PatchProxy.proxy(arrayOf<Any?>(stringBaseResponse), this, changeQuickRedirect, false, 2586,
                        arrayOf<Class<*>?>(BaseResponse::class.java), Void.TYPE)
                .isSupported) {
            AppMethodBeat.o(16584)
            return
        }
        ResponseValidator.validate(stringBaseResponse)
        AppMethodBeat.o(16584)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        @JvmField
        val instance: ResponseSaver<*>

        init {
            AppMethodBeat.i(16585)
            instance = ResponseSaver<Any?>()
            AppMethodBeat.o(16585)
        }
    }
}
