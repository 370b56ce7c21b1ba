/*
 * Unlike the ResponseValidator in this package, this consumer checks only the status code and
 * never reads the data.
 */
package com.mivetia.android.biz.feed.community

import com.mivetia.android.core.net.bean.BaseResponse
import com.mivetia.android.core.net.exception.HttpRequestException
import io.reactivex.rxjava3.functions.Consumer

/**
 * check response status
 * throw an exception if request failed.
 */
object StatusChecker : Consumer<BaseResponse<Any>> {

    override fun accept(t: BaseResponse<Any>) {
        // Any code other than 200 throws; for example, 404 gives the message "status: 404".
        if (t.status != 200) {
            throw HttpRequestException(HttpRequestException.ErrorType.STATUS, "status: ${t.status}")
        }
    }
}
