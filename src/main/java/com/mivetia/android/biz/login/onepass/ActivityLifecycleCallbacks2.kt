/*
 * Lifecycle hooks for the one-pass login page: on creation they store the page activity in a
 * shared weak holder, and on destruction they dismiss any shared loading dialog; the other four
 * callbacks do nothing.
 */
package com.mivetia.android.biz.login.onepass

import android.app.Activity
import com.netease.nis.quicklogin.listener.ActivityLifecycleCallbacks
import com.mivetia.android.biz.login.onepass.ui.LoadingDialog
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

internal class ActivityLifecycleCallbacks2 constructor(
    private val activityRef: Ref.ObjectRef<WeakReference<Activity>?>,
    private val loadingRef: Ref.ObjectRef<WeakReference<LoadingDialog>?>
) : ActivityLifecycleCallbacks {

    override fun onCreate(activity: Activity) {
        // Weak, so the holder never keeps a destroyed page alive.
        activityRef.element = WeakReference(activity)
    }

    override fun onResume(activity: Activity) {

    }

    override fun onStart(activity: Activity) {

    }

    override fun onPause(activity: Activity) {
    }

    override fun onStop(activity: Activity) {
    }

    override fun onDestroy(activity: Activity) {
        loadingRef.element?.get()?.dismiss()
    }
}
