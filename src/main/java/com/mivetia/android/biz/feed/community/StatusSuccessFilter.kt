/*
 * Rx filter predicate that keeps only responses with status 200 and drops the others without an
 * error.
 */
package com.mivetia.android.biz.feed.community

import com.mivetia.android.core.net.bean.BaseResponse
import io.reactivex.rxjava3.functions.Predicate

object StatusSuccessFilter : Predicate<BaseResponse<Any>> {

    override fun test(t: BaseResponse<Any>): Boolean {
        return t.status == 200
    }
}
