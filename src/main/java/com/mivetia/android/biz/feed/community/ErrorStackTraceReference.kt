/*
 * Kotlin function object, usable wherever a (Throwable) -> Unit lambda is expected.
 */
package com.mivetia.android.biz.feed.community

/**
 * Function form of [Throwable.printStackTrace].
 */
object ErrorStackTraceReference : (Throwable) -> Unit {

    override fun invoke(p1: Throwable) {
        p1.printStackTrace()
    }
}
