/*
 * Consumer that hands each BaseResponse<Boolean> to ResponseValidator.validate for its side
 * effects. accept only wraps saveResponse in trace markers, and a Robust patch may replace
 * saveResponse entirely.
 */
package com.mivetia.android.biz.feed.video.fragment

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.core.net.ResponseValidator
import com.mivetia.android.core.net.bean.BaseResponse
import io.reactivex.rxjava3.functions.Consumer

object BooleanResponseSaver : Consumer<BaseResponse<Boolean>> {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override fun accept(o: BaseResponse<Boolean>) {
        AppMethodBeat.i(16840)
        saveResponse(o)
        AppMethodBeat.o(16840)
    }

    fun saveResponse(response: BaseResponse<Boolean>) {
        AppMethodBeat.i(16841)
        // When the patch reports the call as supported, it has done the work. Validation is then
        // skipped, and the method returns after closing its trace marker.
        if (PatchProxy.proxy(arrayOf<Any?>(response), this, changeQuickRedirect, false, 2754,
                arrayOf<Class<*>>(BaseResponse::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16841)
            return
        }
        ResponseValidator.validate(response)
        AppMethodBeat.o(16841)
    }

}
