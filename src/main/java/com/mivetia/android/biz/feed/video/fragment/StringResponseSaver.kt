/*
 * Same flow as BooleanResponseSaver, for BaseResponse<String>. accept wraps saveStringResponse in
 * trace markers, and saveStringResponse runs ResponseValidator.validate unless a Robust patch
 * claims the call.
 */
package com.mivetia.android.biz.feed.video.fragment

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.core.net.ResponseValidator
import com.mivetia.android.core.net.bean.BaseResponse
import io.reactivex.rxjava3.functions.Consumer

object StringResponseSaver : Consumer<BaseResponse<String>> {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override fun accept(o: BaseResponse<String>) {
        AppMethodBeat.i(16805)
        saveStringResponse(o)
        AppMethodBeat.o(16805)

    }

    fun saveStringResponse(response: BaseResponse<String>) {
        AppMethodBeat.i(16806)
        // A supported patch replaces the body, so ResponseValidator is not called on that path.
        // The trace marker is closed before returning so entry and exit stay paired.
        if (PatchProxy.proxy(arrayOf<Any?>(response), this, changeQuickRedirect, false, 2735,
                arrayOf<Class<*>>(BaseResponse::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16806)
            return
        }
        ResponseValidator.validate(response)
        AppMethodBeat.o(16806)
    }

}
