/*
 * Shows the goodbye dialog for the index given at construction. The requested index must equal
 * position, and neither the instance flag nor SettingsPrefs may report an earlier showing. It then
 * hops to the main thread and shows the dialog if the activity is still alive. Errors emit false.
 */
package com.mivetia.android.biz.dialog

import android.app.Activity
import com.mivetia.android.biz.settings.c.SettingsPrefs
import com.mivetia.android.core.ui.dialog.PermissionRequester
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate

class ImmediatePromptStrategy(private val position: Int) : PermissionRequester {
  /**
   * Set by the first index that passes both filters, so later requests on this instance are
   * filtered out.
   */
  private var shown = false

  override fun getRequestCode(): Int {
    return 4
  }

  override fun requestPermission(activity: Activity, i: Int): Observable<Boolean> {
    return Observable.just(i)
        .filter(object : Predicate<Int> {
    override fun test(integer: Int): Boolean {
        return promptIndex(integer)
    }

     // With position 3, index 3 passes and index 1 is dropped, which completes the stream empty.
     private fun promptIndex(integer: Int?):Boolean{
    if(integer == null){
        return false  //过滤条件判断
    } else if(position != integer) {
        return false
    }    
    return true
}

        })
        .filter(object : Predicate<Int> {
    override fun test(integer: Int): Boolean {
        return isValidIndex(integer)
    }

     private fun isValidIndex(integer: Int?):Boolean{
     if (shown || SettingsPrefs.hasGoodbyeDialogShowed()) {
                            return false
                        }
                        return true 
}

        })
        .flatMap(object : Function<Int, Observable<Boolean>> {
    override fun apply(integer: Int): Observable<Boolean> {
         return promptElement(integer)
        }

         private fun promptElement(integer: Int?):Observable<Boolean>{
                // Marked before the main-thread hop, so a finishing activity still uses up this
                // instance's prompt.
                shown = true
                // the dialog has to be shown on the main thread
                return Observable.just(activity)
                        .observeOn(AndroidSchedulers.mainThread())

                        .flatMap(object : Function<Activity, Observable<Boolean>> {
                            override fun apply(t: Activity): Observable<Boolean> {
                                return showIfActive(activity)
                            }
                        })
            
}

        })
        .onErrorReturn(ErrorToFalse)
  }

  /**
   * Emits false without showing anything when the activity is null, finishing or destroyed,
   * because a dialog needs a live window.
   */
  private fun showIfActive(activity: Activity?): Observable<Boolean> {
   if(activity != null && !activity.isFinishing && !activity.isDestroyed){
    return Observable
                        .just("")
                        .map(ShowDialogFunction(activity))
        }
        return Observable.just(false)
}
}
