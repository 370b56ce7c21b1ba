/*
 * Empty Action given as the mine tab entry's callback in MainFragment.
 */
package com.mivetia.android

import io.reactivex.rxjava3.functions.Action

object MineNoOpAction : Action {
  override fun run() {
  }
}
