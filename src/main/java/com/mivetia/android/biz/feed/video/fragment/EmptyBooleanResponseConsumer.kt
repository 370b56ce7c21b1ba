/*
 * Consumer that ignores every BaseResponse<Boolean>. handleResponse has no body, so accept only
 * records trace markers, and unlike BooleanResponseSaver no validation happens.
 */
package com.mivetia.android.biz.feed.video.fragment

import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.core.net.bean.BaseResponse
import io.reactivex.rxjava3.functions.Consumer

object EmptyBooleanResponseConsumer : Consumer<BaseResponse<Boolean>> {

    override fun accept(o: BaseResponse<Boolean>) {
        AppMethodBeat.i(16834)
        handleResponse(o)
        AppMethodBeat.o(16834)
    }

    fun handleResponse(response: BaseResponse<Boolean>) {
    }

}
