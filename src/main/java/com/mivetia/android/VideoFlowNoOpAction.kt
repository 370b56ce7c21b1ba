/*
 * Empty Action given as the video-flow tab entry's callback in MainFragment.
 */
package com.mivetia.android

import io.reactivex.rxjava3.functions.Action

object VideoFlowNoOpAction : Action {
  override fun run() {
  }
}
