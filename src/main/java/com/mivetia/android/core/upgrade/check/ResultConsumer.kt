/*
 * Adapts a Kotlin lambda into an RxJava Consumer that forwards each emitted result.
 */
package com.mivetia.android.core.upgrade.check

import io.reactivex.rxjava3.functions.Consumer

class ResultConsumer<T : Any>(private val function: (T?) -> Unit) : Consumer<T> {
    override fun accept(result: T) {
        function(result)
    }
}
