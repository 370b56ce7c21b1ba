/*
 * Background startup task that sets OneTrack network access from whether the protocol dialog has
 * been shown, then initializes OneTrackReporter.
 */
package com.mivetia.android.biz.foreground

import android.app.Application
import com.mivetia.android.core.prefs.ProtocolDialogHelper
import com.mivetia.android.core.stat.frame.OneTrackReporter
import com.mivetia.android.core.tasks.BackgroundTask

class StatStartupTask(private val application: Application) : BackgroundTask() {

    override fun run() {
        // On each run, the access flag is applied before init is called.
        OneTrackReporter.setAccessNetworkEnabled(
            application,
            ProtocolDialogHelper.hasShownProtocolDialog()
        )
        OneTrackReporter.init(application)
    }

    /**
     * The only task here that overrides isRepeatable, and it returns true.
     */
    override fun isRepeatable(): Boolean {
        return true
    }
}
