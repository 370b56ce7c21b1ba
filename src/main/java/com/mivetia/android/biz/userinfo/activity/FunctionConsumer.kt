/*
 * Wraps a lambda as an RxJava Consumer of Event and passes every accepted event to it.
 */
package com.mivetia.android.biz.userinfo.activity

import com.mivetia.android.core.event2.Event
import io.reactivex.rxjava3.functions.Consumer

class FunctionConsumer(private val callback: (Any?) -> Unit) : Consumer<Event> {
    override fun accept(t: Event) {
        callback(t)
    }
}
