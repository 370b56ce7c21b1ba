/*
 * Rx Consumer that stops the stream by throwing HttpRequestException whenever a JSON response is
 * not a success.
 */
package com.mivetia.android.biz.feed.community

import com.google.gson.JsonObject
import com.mivetia.android.core.net.bean.BaseResponse
import com.mivetia.android.core.net.exception.HttpRequestException
import io.reactivex.rxjava3.functions.Consumer

/**
 * Throws unless the status is 200 and the data reports "success".
 */
object ResponseValidator : Consumer<BaseResponse<JsonObject>> {

    override fun accept(t: BaseResponse<JsonObject>) {
        // && short-circuits, so data is read only when the status is 200. For example, status 200
        // with success false still throws, with the message "status: 200".
        if (!(t.status == 200 && t.data["success"].asBoolean)) {
            throw HttpRequestException(HttpRequestException.ErrorType.STATUS, "status: ${t.status}")
        }
    }
}
