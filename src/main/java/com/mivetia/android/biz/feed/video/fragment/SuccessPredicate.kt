/*
 * Decides whether a BaseResponse<String> counts as successful, as an RxJava Predicate. test
 * delegates to isSuccess, which returns the Boolean supplied through PatchProxy.proxy when
 * isSupported and otherwise compares the status with 200. The companion holds the one shared
 * instance.
 */
package com.mivetia.android.biz.feed.video.fragment

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.core.net.bean.BaseResponse
import io.reactivex.rxjava3.functions.Predicate

class SuccessPredicate<T> private constructor() : Predicate<BaseResponse<String>> {
    override fun test(stringBaseResponse: BaseResponse<String>): Boolean {
        AppMethodBeat.i(16591)
        val success = isSuccess(stringBaseResponse)
        AppMethodBeat.o(16591)
        return success
    }

    fun isSuccess(stringBaseResponse: BaseResponse<String>): Boolean {
        AppMethodBeat.i(16592)
        val result = PatchProxy.proxy(arrayOf<Any?>(stringBaseResponse), this, changeQuickRedirect, false, 2590,
                arrayOf<Class<*>?>(BaseResponse::class.java), Boolean::class.javaPrimitiveType)
        if (result.isSupported) {
            val value = result.result as Boolean
            AppMethodBeat.o(16592)
            return value
        }
        // Only an exact 200 passes; 201 or 204 returns false, so such responses would be dropped
        // by a filter using this predicate.
        val success = stringBaseResponse.getStatus() == 200
        AppMethodBeat.o(16592)
        return success
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        @JvmField
        val instance: SuccessPredicate<*>

        init {
            AppMethodBeat.i(16593)
            instance = SuccessPredicate<Any?>()
            AppMethodBeat.o(16593)
        }
    }
}
