/*
 * Applies the same status-200 test as StatusSuccessFilter, typed for responses that carry String
 * data.
 */
package com.mivetia.android.biz.feed.community

import com.mivetia.android.core.net.bean.BaseResponse
import io.reactivex.rxjava3.functions.Predicate

object StringStatusFilter : Predicate<BaseResponse<String>> {

    override fun test(t: BaseResponse<String>): Boolean {
        return t.status == 200
    }
}
