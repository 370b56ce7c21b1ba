/*
 * Unwraps a BaseResponse to its JSON data, so the follow stream in UserFragment emits only the
 * body once ResponseChecker has passed it.
 */
package com.mivetia.android.biz.userinfo.fragment

import com.google.gson.JsonObject
import com.mivetia.android.core.net.bean.BaseResponse
import io.reactivex.rxjava3.functions.Function

/**
 * 取出关注请求返回的 data.
 */
internal object ResponseDataExtractor : Function<BaseResponse<JsonObject>, JsonObject> {

    override fun apply(response: BaseResponse<JsonObject>): JsonObject {
        return response.data
    }
}
