package com.mivetia.android

import com.tencent.matrix.trace.core.AppMethodBeat
import io.reactivex.rxjava3.e.e

/**
 * Adapts a Kotlin lambda to the RxJava consumer type e; the received value is passed through
 * unchanged.
 */
class FunctionConsumer internal constructor(private val function: (Any?) -> Unit) : e<Any?> {
    override fun accept(result: Any?) {
        AppMethodBeat.i(15017)
        function(result)
        AppMethodBeat.o(15017)
    }
}
