/*
 * Adapts a one-argument Kotlin function to an RxJava Consumer; each accepted item goes to the
 * function and its result is ignored.
 */
package com.mivetia.android.biz.userinfo.fragment

import com.tencent.matrix.trace.core.AppMethodBeat
import io.reactivex.rxjava3.functions.Consumer

class FunctionConsumerThree(private val function: Function1<Any, Any>) : Consumer<Any> {

    override fun accept(t: Any) {
        AppMethodBeat.i(18842)
        function(t)
        AppMethodBeat.o(18842)
    }


}
