/*
 * Runs a version check as one step of a PermissionRequester chain. requestPermission turns the
 * given index into a stream that stays empty unless the index matches this step, this instance has
 * not started yet, and the stored check time is not today. Otherwise it switches to the main
 * thread and emits what ApkUpdater.requestUpdate(activity, false) emits. Any error in the chain is
 * turned into false.
 */
package com.mivetia.android.core.upgrade

import android.app.Activity
import com.xiaomi.bn.utils.coreutils.DateUtils
import com.mivetia.android.core.ui.dialog.PermissionRequester
import com.mivetia.android.core.upgrade.check.UpgradeManager as ApkUpdater
import com.mivetia.android.core.upgrade.prefs.UpgradePrefs
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate

class AlternateUpgradeStep(private val index: Int, private val position: Int) : PermissionRequester {

    private var upgradeStarted = false

    /**
     * The request code is position, which is separate from the index used for matching.
     */
    override fun getRequestCode(): Int {
        return position
    }

    override fun requestPermission(activity: Activity, i: Int): Observable<Boolean> {
        return Observable.just(i)
                .filter(object : Predicate<Int> {
                    override fun test(value: Int): Boolean {
                        // For example, with index 3 a call with 3 passes, while a call with 2
                        // completes with no item rather than emitting false.
                        return if (value == index) true else false
                    }

                })
                .filter(object : Predicate<Int> {
                    override fun test(value: Int): Boolean {
                        // At most one version check per day
                        return if (!upgradeStarted && !DateUtils.isToday(UpgradePrefs.getCheckVersionTime())) true else false
                    }

                })
                .flatMap(object : Function<Int, Observable<Boolean>> {
                    @Throws(Exception::class)
                    override fun apply(value: Int): Observable<Boolean> {
                        // This flag is set before the inner request runs, so a later call on the
                        // same instance is filtered out even if this request fails.
                        upgradeStarted = true
                        // The activity is emitted only to move onto the main thread, and the inner
                        // call uses the captured activity.
                        return Observable.just(activity)
                                .observeOn(AndroidSchedulers.mainThread())
                                .flatMap(object : Function<Activity, Observable<Boolean>> {
                                    @Throws(Exception::class)
                                    override fun apply(current: Activity): Observable<Boolean> {
                                        return ApkUpdater.requestUpdate(activity, false)
                                    }
                                })
                    }

                })
                .onErrorReturn { false }
    }
}
