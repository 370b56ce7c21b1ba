/*
 * Lets a value through the filter exactly when it is true.
 */
package com.mivetia.android.biz.dialog

import io.reactivex.rxjava3.functions.Predicate

object NonNullBooleanFilter : Predicate<Boolean> {
  override fun test(pass: Boolean): Boolean {
    return pass
  }
}
