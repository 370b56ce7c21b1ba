/*
 * Ignores each Boolean that checkDialog's subscription receives, doing nothing with it.
 */
package com.mivetia.android

import io.reactivex.rxjava3.functions.Consumer

object NoOpConsumer : Consumer<Boolean> {
    override fun accept(t: Boolean) {
    }
}
