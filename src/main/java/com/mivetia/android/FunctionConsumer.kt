package com.mivetia.android

import com.tencent.matrix.trace.core.AppMethodBeat
import io.reactivex.rxjava3.functions.Consumer

/**
 * Adapts a Kotlin lambda to the RxJava consumer type Consumer; the received value is passed through
 * unchanged.
 */
class FunctionConsumer internal constructor(private val function: (Any?) -> Unit) : Consumer<Any> {
    override fun accept(result: Any) {
        AppMethodBeat.i(15017)
        function(result)
        AppMethodBeat.o(15017)
    }
}
