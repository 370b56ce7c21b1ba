/*
 * Error handler for checkDialog's subscription that prints the throwable's stack trace.
 */
package com.mivetia.android

object PrintStackTraceFunction : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        e.printStackTrace()
    }
}
