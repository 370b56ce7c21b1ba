/*
 * Adapts a Kotlin function into an RxJava error consumer and passes each throwable straight to it.
 */
package com.mivetia.android.webview

import com.tencent.matrix.trace.core.AppMethodBeat
import io.reactivex.rxjava3.functions.Consumer

class FunctionConsumer(private val function: (Throwable?) -> Unit) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        AppMethodBeat.i(21710)
        function(t)
        AppMethodBeat.o(21710)
    }
}
