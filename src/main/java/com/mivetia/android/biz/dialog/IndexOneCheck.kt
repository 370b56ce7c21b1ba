/*
 * Yields true only when the position is 1 and ColdStartState.count equals 1.
 */
package com.mivetia.android.biz.dialog

import com.mivetia.android.biz.state.ColdStartState
import io.reactivex.rxjava3.functions.Function

object IndexOneCheck : Function<Int, Boolean> {
  override fun apply(position: Int): Boolean {
    return position == 1 && ColdStartState.count == 1
  }
}
