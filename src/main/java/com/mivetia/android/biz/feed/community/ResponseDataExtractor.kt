/*
 * Rx map step that unwraps a Boolean response to its data value without checking the status.
 */
package com.mivetia.android.biz.feed.community

import com.mivetia.android.core.net.bean.BaseResponse
import io.reactivex.rxjava3.functions.Function

object ResponseDataExtractor : Function<BaseResponse<Boolean>, Boolean> {

    override fun apply(t: BaseResponse<Boolean>): Boolean {
        return t.data
    }
}
