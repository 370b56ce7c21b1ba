/*
 * Asks for a permission on behalf of an activity under a request code and emits the outcome as a
 * Boolean.
 */
package com.mivetia.android.core.ui.dialog

import android.app.Activity
import io.reactivex.rxjava3.core.Observable

interface PermissionRequester {

    fun getRequestCode(): Int

    fun requestPermission(activity: Activity, requestCode: Int): Observable<Boolean>
}
