package com.mivetia.android

import com.tencent.matrix.trace.core.AppMethodBeat
import io.reactivex.rxjava3.e.e

/**
 * Adapts a Kotlin lambda to the RxJava consumer type e; same shape as FunctionConsumer.
 */
class ActionConsumer internal constructor(private val action: (Any?) -> Unit) : e<Any?> {
    override fun accept(result: Any?) {
        AppMethodBeat.i(15080)
        action(result)
        AppMethodBeat.o(15080)
    }
}
