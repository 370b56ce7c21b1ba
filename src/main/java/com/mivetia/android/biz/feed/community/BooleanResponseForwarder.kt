/*
 * Hands each Boolean response to the core network ResponseValidator.validate, not to the
 * same-named Consumer in this package.
 */
package com.mivetia.android.biz.feed.community

import com.mivetia.android.core.net.ResponseValidator
import com.mivetia.android.core.net.bean.BaseResponse
import io.reactivex.rxjava3.functions.Consumer

object BooleanResponseForwarder : Consumer<BaseResponse<Boolean>> {

    override fun accept(t: BaseResponse<Boolean>) {
        ResponseValidator.validate(t)
    }
}
