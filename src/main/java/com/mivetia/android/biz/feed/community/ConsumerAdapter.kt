/*
 * Adapts a one-argument Kotlin function to an RxJava Consumer, wrapping each call in Matrix trace
 * enter and exit markers.
 */
package com.mivetia.android.biz.feed.community

import com.tencent.matrix.trace.core.AppMethodBeat
import io.reactivex.rxjava3.functions.Consumer

internal class ConsumerAdapter(private val function: Function1<Any?, Unit>) : Consumer<Any> {

    override fun accept(value: Any) {
        AppMethodBeat.i(15720)
        function.invoke(value)
        AppMethodBeat.o(15720)
    }
}
