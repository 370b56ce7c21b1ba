/*
 * Another PermissionRequester step with the same stream shape as AlternateUpgradeStep. A matching
 * index passes through filters on the started flag and on debug mode, then switches to the main
 * thread and emits what UpdateChecker.checkUpdate(activity) emits. A non-matching or blocked call
 * completes with no item, and errors become false.
 */
package com.mivetia.android.core.upgrade

import android.app.Activity
import com.mivetia.android.core.ui.dialog.PermissionRequester
import com.mivetia.android.core.upgrade.check.UpdateChecker
import com.mivetia.android.core.utils.DebugUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate

class UpgradeStep(private val index: Int, private val position: Int) : PermissionRequester {

    private var upgradeStarted = false

    /**
     * The request code is position, not the index that requestPermission matches against.
     */
    override fun getRequestCode(): Int {
        return position
    }

    override fun requestPermission(activity: Activity, i: Int): Observable<Boolean> {
        return Observable.just(i)
                .filter(object : Predicate<Int> {
                    override fun test(value: Int): Boolean {
                        // Any other index gives an empty stream, so this step does nothing.
                        return value == index
                    }

                })
                .filter(object : Predicate<Int> {
                    override fun test(value: Int): Boolean {
                        // There is no daily limit here. Only debug mode and whether this instance
                        // has already started decide.
                        return !upgradeStarted && DebugUtils.isDebugMode()
                    }

                })
                .flatMap(object : Function<Int, Observable<Boolean>> {
                    @Throws(Exception::class)
                    override fun apply(value: Int): Observable<Boolean> {
                        // Setting the flag here makes each instance start at most one check,
                        // whatever that check's outcome.
                        upgradeStarted = true
                        return Observable.just(activity)
                                .observeOn(AndroidSchedulers.mainThread())
                                .flatMap(object : Function<Activity, Observable<Boolean>> {
                                    @Throws(Exception::class)
                                    override fun apply(current: Activity): Observable<Boolean> {
                                        return UpdateChecker.checkUpdate(activity)
                                    }
                                })
                    }

                })
                .onErrorReturn { false }
    }
}
