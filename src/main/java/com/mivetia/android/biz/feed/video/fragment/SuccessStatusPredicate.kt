/*
 * Predicate for RxJava filtering that keeps a BaseResponse<String> only when its status equals
 * 200. test delegates to isSuccess, which a Robust patch may override.
 */
package com.mivetia.android.biz.feed.video.fragment

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.core.net.bean.BaseResponse
import io.reactivex.rxjava3.functions.Predicate

object SuccessStatusPredicate : Predicate<BaseResponse<String>> {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override fun test(t: BaseResponse<String>): Boolean {
        AppMethodBeat.i(16814)
        val success = isSuccess(t)
        AppMethodBeat.o(16814)
        return success
    }

    fun isSuccess(response: BaseResponse<String>): Boolean {
        AppMethodBeat.i(16815)
        val result = PatchProxy.proxy(arrayOf<Any?>(response), this, changeQuickRedirect, false, 2740,
            arrayOf<Class<*>>(BaseResponse::class.java), Boolean::class.javaPrimitiveType)
        if (result.isSupported) {
            val patched = result.result as Boolean
            AppMethodBeat.o(16815)
            return patched
        }
        // Only exact equality counts: status 200 gives true, while 201 or 500 gives false and a
        // filter drops the response. The data field is not inspected.
        val success = response.status == 200
        AppMethodBeat.o(16815)
        return success
    }

}
