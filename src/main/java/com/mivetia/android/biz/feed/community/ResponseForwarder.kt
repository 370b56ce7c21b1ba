/*
 * String counterpart of BooleanResponseForwarder that passes each response to the core network
 * ResponseValidator.validate.
 */
package com.mivetia.android.biz.feed.community

import com.mivetia.android.core.net.ResponseValidator
import com.mivetia.android.core.net.bean.BaseResponse
import io.reactivex.rxjava3.functions.Consumer

object ResponseForwarder : Consumer<BaseResponse<String>> {

    override fun accept(t: BaseResponse<String>) {
        ResponseValidator.validate(t)
    }
}
