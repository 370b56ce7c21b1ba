/*
 * Maps any Throwable to false; ImmediatePromptStrategy passes it to onErrorReturn.
 */
package com.mivetia.android.biz.dialog

import io.reactivex.rxjava3.functions.Function

object ErrorToFalse : Function<Throwable, Boolean> {
    override fun apply(t: Throwable): Boolean {
        return false
    }
}
