/*
 * Looks up the NotificationMediator registered under "service_message" through the router. It
 * returns the observable from that mediator's showOpenNotificationDialog for the held activity.
 * The incoming boolean is not used.
 */
package com.mivetia.android.biz.dialog

import android.app.Activity
import com.sankuai.waimai.router.Router
import com.mivetia.android.mediator.NotificationMediator
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

class ShowNotificationDialogFunction(private val activity: Activity) :
      Function<Boolean, Observable<Boolean>> {
    override fun apply(input: Boolean): Observable<Boolean> {
      return showNotificationDialog(input)
    }

    private fun showNotificationDialog(boolean: Boolean):Observable<Boolean>{
  return Router.getService(NotificationMediator::class.java, "service_message")
                    .showOpenNotificationDialog(activity)
        
}
}
