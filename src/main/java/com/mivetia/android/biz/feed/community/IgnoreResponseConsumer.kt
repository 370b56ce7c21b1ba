/*
 * Empty Consumer for Boolean responses that neither checks the status nor reads the data.
 */
package com.mivetia.android.biz.feed.community

import com.mivetia.android.core.net.bean.BaseResponse
import io.reactivex.rxjava3.functions.Consumer

/**
 * consume the response.
 */
object IgnoreResponseConsumer : Consumer<BaseResponse<Boolean>> {

    override fun accept(t: BaseResponse<Boolean>) {

    }
}
