/*
 * Lets through only responses whose status is exactly 200, as one shared predicate for the sync
 * request; a status of 500, for example, yields false and the response is dropped.
 */
package com.mivetia.android.biz.userinfo.ui

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.core.net.bean.BaseResponse
import io.reactivex.rxjava3.functions.Predicate

object SyncSuccessFilter : Predicate<Any> {

    override fun test(t: Any): Boolean {
        AppMethodBeat.i(18919)
        // Generic types are erased, so this cast only checks for BaseResponse; a value of another
        // type throws ClassCastException.
        val success = isSuccess(t as BaseResponse<String>)
        AppMethodBeat.o(18919)
        return success
    }

    fun isSuccess(response: BaseResponse<String>): Boolean {
        AppMethodBeat.i(18920)
        val result = PatchProxy.proxy(arrayOf<Any>(response), this, changeQuickRedirect, false, 4397, arrayOf<Class<*>>(BaseResponse::class.java), Boolean::class.java)
        if (result.isSupported) {
            val boolValue = result.result
            AppMethodBeat.o(18920)
            return boolValue as Boolean
        }
        val result1 = response.status == 200
        AppMethodBeat.o(18920)
        return result1
    }

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
