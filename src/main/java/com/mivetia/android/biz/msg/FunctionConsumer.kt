/*
 * Lets a Kotlin lambda serve as an RxJava Consumer, invoking it once per accepted item between
 * tracing markers.
 */
package com.mivetia.android.biz.msg

import com.tencent.matrix.trace.core.AppMethodBeat

import io.reactivex.rxjava3.functions.Consumer

class FunctionConsumer<T : Any>(private val function: (T) -> Unit) : Consumer<T> {
    override fun accept(t: T) {
        AppMethodBeat.i(17762);
        function.invoke(t)
        AppMethodBeat.o(17762);
    }
}
