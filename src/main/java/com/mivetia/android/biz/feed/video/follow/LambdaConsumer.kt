package com.mivetia.android.biz.feed.video.follow

import io.reactivex.rxjava3.functions.Consumer

// Adapts a Kotlin function to an RxJava Consumer.
class LambdaConsumer constructor(private val callback: (e: Any?) -> Any) : Consumer<Any> {
    /**
     * The callback result is dropped; Rx passes the error as Any?, so callers cast it.
     */
    override fun accept(c: Any) {
        callback(c)
    }
}
