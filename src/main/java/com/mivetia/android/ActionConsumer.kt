package com.mivetia.android

import com.tencent.matrix.trace.core.AppMethodBeat
import io.reactivex.rxjava3.functions.Consumer

/**
 * Adapts a Kotlin lambda to the RxJava consumer type Consumer; same shape as FunctionConsumer.
 */
class ActionConsumer internal constructor(private val action: (Any?) -> Unit) : Consumer<Any> {
    override fun accept(result: Any) {
        AppMethodBeat.i(15080)
        action(result)
        AppMethodBeat.o(15080)
    }
}
