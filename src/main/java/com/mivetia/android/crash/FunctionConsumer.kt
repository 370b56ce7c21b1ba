/*
 * Adapts a Kotlin lambda to the RxJava 3 Consumer; accept just invokes the lambda with each value.
 */
package com.mivetia.android.crash

import io.reactivex.rxjava3.functions.Consumer

/**
 * 使用Function转换为可以rxjava3 的Consumer
 */
class FunctionConsumer<T : Any>(private val function: (T) -> Unit) : Consumer<T> {

    override fun accept(t: T) {
        function.invoke(t)
    }
}
