/*
 * Maps any Throwable to false; DelayedPromptStrategy passes it to onErrorReturn.
 */
package com.mivetia.android.biz.dialog

import io.reactivex.rxjava3.functions.Function

object ErrorToFalseFunction : Function<Throwable, Boolean> {
  override fun apply(t: Throwable): Boolean {
    return false
  }
}
