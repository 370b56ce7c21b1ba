/*
 * Adapts a one-argument Kotlin function to an RxJava Consumer, calling it with each item and
 * discarding its result.
 */
package com.mivetia.android.biz.userinfo.fragment

import com.tencent.matrix.trace.core.AppMethodBeat
import io.reactivex.rxjava3.functions.Consumer

class FunctionConsumerOne(private val function: Function1<Any, Any>) : Consumer<Any> {

    override fun accept(t: Any) {
        AppMethodBeat.i(18767)
        function(t)
        AppMethodBeat.o(18767)
    }


}
