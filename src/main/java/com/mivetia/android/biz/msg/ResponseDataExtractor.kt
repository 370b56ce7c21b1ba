/*
 * Unwraps the data field of a BaseResponse for RxJava map steps, as requestPageOf does with the
 * official-letter list. As a Kotlin object, one shared instance serves every stream.
 */
package com.mivetia.android.biz.msg

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.biz.msg.bean.OfficialMsgResponse
import com.mivetia.android.core.net.bean.BaseResponse

import io.reactivex.rxjava3.functions.Function

object ResponseDataExtractor : Function<BaseResponse<OfficialMsgResponse>, OfficialMsgResponse> {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override fun apply(baseResponse: BaseResponse<OfficialMsgResponse>): OfficialMsgResponse {
        AppMethodBeat.i(17780);
        val result = PatchProxy.proxy(arrayOf<Any>(baseResponse), this, changeQuickRedirect, false, 3456, arrayOf<Class<*>>(BaseResponse::class.java),
                        OfficialMsgResponse::class.java)
        // When PatchProxy supplies a result, it is returned in place of the extracted data.
        if (result.isSupported) {
            AppMethodBeat.o(17780);
            return result.result as OfficialMsgResponse
        }
        val ret = baseResponse.data
        AppMethodBeat.o(17780);
        return ret
    }
}
