package com.mivetia.android.biz.settings.activity

import io.reactivex.rxjava3.functions.Consumer

/**
 * Adapts a Kotlin function to an RxJava [Consumer].
 */
class FunctionConsumer internal constructor(private val function: (Any) -> Any) : Consumer<Any> {
    /**
     * The function's return value is discarded, so only its side effects matter.
     */
    override fun accept(t: Any) {
        function.invoke(t)
    }
}
