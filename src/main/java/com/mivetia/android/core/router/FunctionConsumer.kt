/*
 * Adapts a nullable Kotlin throwable callback to an RxJava error Consumer; if the callback is
 * null, errors are accepted and ignored.
 */
package com.mivetia.android.core.router

import io.reactivex.rxjava3.functions.Consumer

class FunctionConsumer(function: ((throwable: Throwable) -> Unit)?) : Consumer<Throwable> {
    private var function: ((throwable: Throwable) -> Unit)? = null

    init {
        this.function = function
    }

    override fun accept(request: Throwable) {
        function?.invoke(request)
    }
}
