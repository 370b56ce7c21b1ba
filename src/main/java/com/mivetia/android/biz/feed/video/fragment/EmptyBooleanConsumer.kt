/*
 * Consumer<Boolean> that discards every value: accept only records trace markers around the empty
 * consume, so subscribing with it ignores emitted values.
 */
package com.mivetia.android.biz.feed.video.fragment

import com.tencent.matrix.trace.core.AppMethodBeat
import io.reactivex.rxjava3.functions.Consumer

object EmptyBooleanConsumer : Consumer<Boolean> {

    override fun accept(o: Boolean) {
        AppMethodBeat.i(16884)
        consume(o)
        AppMethodBeat.o(16884)
    }

    fun consume(o: Boolean) {

    }

}
