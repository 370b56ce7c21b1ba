/*
 * After a one-second delay, shows the notification-opening dialog on the main thread, but only for
 * index 1 while ColdStartState.count is 1.
 */
package com.mivetia.android.biz.dialog

import android.app.Activity
import com.mivetia.android.core.ui.dialog.PermissionRequester
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

class DelayedPromptStrategy : PermissionRequester {

  override fun requestPermission(activity: Activity, i: Int): Observable<Boolean> {
    // For any other index the filter drops the value, so the stream completes without emitting;
    // any error emits false instead.
    return Observable.just(i)
        .delay(1, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .map(IndexOneCheck)
        .filter(NonNullBooleanFilter)
        .flatMap(ShowNotificationDialogFunction(activity))
        .onErrorReturn(ErrorToFalseFunction)
  }

  override fun getRequestCode(): Int {
    return 2
  }
}
