/*
 * Adapts a Kotlin lambda into an RxJava Consumer, so error callbacks can be passed to subscribe.
 */
package com.mivetia.android.core.upgrade.check

import io.reactivex.rxjava3.functions.Consumer

class ErrorConsumer(private val function: (Throwable) -> Unit) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        function(throwable)
    }
}
