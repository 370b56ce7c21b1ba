/*
 * Throws when a response is not a success, so an RxJava stream that runs it on each item goes to
 * its error path. Both the HTTP status and the boolean success field in data are checked.
 */
package com.mivetia.android.biz.userinfo.fragment

import com.google.gson.JsonObject
import com.mivetia.android.core.net.bean.BaseResponse
import com.mivetia.android.core.net.exception.HttpRequestException
import io.reactivex.rxjava3.functions.Consumer

internal object ResponseChecker : Consumer<BaseResponse<JsonObject>> {

    override fun accept(response: BaseResponse<JsonObject>) {
        checkResponse(response)
    }

    // 状态不是 200 或 success 不为 true 时抛出异常
    fun checkResponse(response: BaseResponse<JsonObject>) {
        // Both conditions must pass. A status of 200 with data.success set to false still throws,
        // and the exception message carries only the status.
        if (response.status != 200 || !response.data["success"].asBoolean) {
            throw HttpRequestException(HttpRequestException.ErrorType.STATUS, "status: " + response.status)
        }
    }
}
