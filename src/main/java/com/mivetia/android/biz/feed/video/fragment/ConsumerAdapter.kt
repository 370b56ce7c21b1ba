/*
 * Wraps a lambda as an RxJava Consumer, so each accepted value is passed to it between
 * AppMethodBeat trace markers.
 */
package com.mivetia.android.biz.feed.video.fragment

import com.tencent.matrix.trace.core.AppMethodBeat
import io.reactivex.rxjava3.functions.Consumer

class ConsumerAdapter(private val action: (Any?) -> Unit) : Consumer<Any> {
    override fun accept(data: Any) {
        AppMethodBeat.i(16609)
        action(data)
        AppMethodBeat.o(16609)
    }
}
