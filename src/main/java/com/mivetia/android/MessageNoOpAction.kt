/*
 * Empty Action given as the message tab entry's callback in MainFragment.
 */
package com.mivetia.android

import io.reactivex.rxjava3.functions.Action

object MessageNoOpAction : Action {
  override fun run() {
  }
}
