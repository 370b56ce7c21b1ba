/*
 * An RxJava error consumer for comment deletion that prints the stack trace and shows a short
 * failure toast.
 */
package com.mivetia.android.biz.feed.comment

import com.mivetia.android.biz.feed.R
import com.mivetia.android.core.ui.toast.Toaster
import io.reactivex.rxjava3.functions.Consumer

/**
 * @ClassName DeleteErrorConsumer
 */
object DeleteErrorConsumer : Consumer<Throwable> {
  override fun accept(error: Throwable) {
    handleError(error)
  }

  /**
   * Shows the same toast whatever the Throwable is.
   */
  fun handleError(error: Throwable) {
    error.printStackTrace()
    Toaster.showShort(R.string.comment_delete_fail)
  }
}
