/*
 * Rx error consumer that prints each throwable's stack trace and does not rethrow it.
 */
package com.mivetia.android.biz.feed.community

import io.reactivex.rxjava3.functions.Consumer

object ErrorLogger : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
