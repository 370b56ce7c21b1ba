package com.mivetia.android.biz.feed.video.follow

import io.reactivex.rxjava3.functions.Consumer

// Adapts a Kotlin function to an RxJava Consumer.
class FunctionConsumer(private val callback: (e: Any?) -> Any) : Consumer<Any> {

    /**
     * Any return value of the callback is discarded.
     */
    override fun accept(c: Any) {
        callback(c)
    }
}
