/*
 * Forwards each value an RxJava Consumer accepts to the stored lambda; inside accept, this.action
 * is that lambda, not the parameter.
 */
package com.mivetia.android.biz.feed.video.fragment

import com.tencent.matrix.trace.core.AppMethodBeat
import io.reactivex.rxjava3.functions.Consumer

class ActionConsumerAdapter internal constructor(private val action: (Any?) -> Unit) : Consumer<Any> {
    override fun accept(action: Any) {
        AppMethodBeat.i(16902)
        this.action(action)
        AppMethodBeat.o(16902)
    }
}
