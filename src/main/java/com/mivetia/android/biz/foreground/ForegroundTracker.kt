/*
 * Registers two AppContext listeners when run. The activity listener starts or stops page timing
 * on events 3 and 4 and stamps the session time. The app-state listener skips repeated events. On
 * event 1 (unless the previous event was 2) it may schedule a process restart, update the stored
 * version and report the launch source. On event 3 it reports the time since the last event 1 and
 * a nav view. The two listeners share the timestamps, `tracking` and `restartRequested`; a
 * scheduled restart makes a later event 1 from DummyActivity relaunch the process with that
 * activity's intent.
 */
package com.mivetia.android.biz.foreground

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import com.jakewharton.processphoenix.ProcessPhoenix
import com.xiaomi.bn.utils.coreutils.AppContext
import com.mivetia.android.MainActivity
import com.mivetia.android.YiYiApplication
import com.mivetia.android.biz.launch.DummyActivity
import com.mivetia.android.core.prefs.AppPrefs
import com.mivetia.android.core.stat.frame.AppLaunchTracker
import com.mivetia.android.core.stat.frame.OneTrackReporter
import com.mivetia.android.core.stat.frame.PageTimer
import com.mivetia.android.core.stat.o2o.O2OReporter
import com.mivetia.android.core.stat.page.EventTimer
import com.mivetia.android.core.stat.page.PageTracker
import com.mivetia.android.core.tasks.ForegroundTask
import com.mivetia.android.core.ui.activity.BaseActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class ForegroundTracker(private val application: YiYiApplication) : ForegroundTask() {

    /**
     * Starts at 0, so the first real event always gets past the repeat check.
     */
    private var lastEventType = 0
    /**
     * Set on event 3 and cleared on event 1 when no restart is scheduled; it gates the
     * launch-source report.
     */
    private var tracking = false
    /**
     * Set when a restart is scheduled and cleared on the next app event 3.
     */
    private var restartRequested = false
    /**
     * Reset on each event 1; event 3 measures elapsed time from it.
     */
    private var pageStartTime = SystemClock.elapsedRealtime()
    /**
     * Reset on each event 3; shouldScheduleRestart measures from it.
     */
    private var appStartTime = SystemClock.elapsedRealtime()

    override fun run() {
        AppContext.addActivityListener(object : AppContext.ActivityStateListener {
            override fun onStateChanged(activity: Activity, event: Int) {
                // MainActivity is left out of page timing; any exception is printed and swallowed
                // so the listener keeps running.
                if (activity is BaseActivity && activity !is MainActivity) {
                    try {
                        if (event == 3) {
                            PageTracker.startPage(activity, activity.pageName)
                            EventTimer.startTimer(activity.pageName)
                            PageTimer.onPageStart(activity.pageSource)
                        } else if (event == 4) {
                            PageTracker.endPage(activity, activity.pageName)
                            EventTimer.stopTimer(activity.pageName)
                            PageTimer.onPageEnd(activity.pageSource)
                        }
                    } catch (e: Exception) { e.printStackTrace() }
                }

                if (event == 4 ||
                        event == 3) {
                    O2OReporter.setSessionTime(System.currentTimeMillis())
                }

                // A pending restart relaunches the process with the dummy activity's intent
                if (event == 1 && activity is DummyActivity) {
                    if (restartRequested) {
                        val intent = activity.intent
                        application.clearDisposable()
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                        ProcessPhoenix.triggerRebirth(activity, intent)
                    }
                }
            }
        })

        AppContext.addAppStateListener(object : AppContext.AppStateListener {
            override fun onAppStateChanged(event: Int) {
                // A repeat of the last event does nothing, and lastEventType stays unchanged.
                if (event == lastEventType) return

                val pageResumed = event == 3
                val appResumed = event == 1 &&
                        lastEventType != 2
                val focusedActivityRefEnabled = appResumed && tracking

                if (appResumed) {
                    O2OReporter.clearSessionId()

                    // When a restart is scheduled, the version update and the `tracking` reset are
                    // skipped, so `tracking` stays true.
                    if (!shouldScheduleRestart()) {
                        // Example: stored current "1.0.9" becomes the last version, and "1.0.10"
                        // becomes current.
                        if ("1.0.10" != AppPrefs.getCurrentVersion()) {
                            AppPrefs.setLastVersion(AppPrefs.getCurrentVersion())
                            AppPrefs.setCurrentVersion("1.0.10")
                        }
                        tracking = false

                        if (focusedActivityRefEnabled) {
                            reportFocusedActivityRef()
                        }
                    }

                    pageStartTime = SystemClock.elapsedRealtime()
                }

                if (pageResumed) {
                    tracking = true
                    appStartTime = SystemClock.elapsedRealtime()
                    // After this, a later DummyActivity event 1 no longer relaunches the process.
                    restartRequested = false
                    // The duration runs from the last event 1, or from construction if none has
                    // come yet.
                    AppLaunchTracker.trackAppDuration(
                        (AppContext.getTopActivity() as? BaseActivity)?.pageSource,
                        SystemClock.elapsedRealtime() - pageStartTime)

                    reportNavView()
                }

                lastEventType = event
            }
        })
    }

    private fun shouldScheduleRestart(): Boolean {
        var scheduled = false
        val duration: Long = SystemClock.elapsedRealtime() - appStartTime

        // Example: a limit of 30 s and a duration of 45000 ms with the flag false schedules a
        // rebirth 20 ms later on the main thread.
        if (!application.initialized.get() && duration >= AppPrefs.getRestartAppInSecond() * 1000) {
            // Restart the process shortly on the main thread
            application.setDisposable(AndroidSchedulers.mainThread().scheduleDirect({
                ProcessPhoenix.triggerRebirth(application.applicationContext)
            }, 20, TimeUnit.MILLISECONDS))
            restartRequested = true
            scheduled = true
        }

        // Replaced with a fresh false flag on every call, whether or not a restart was scheduled.
        application.initialized = AtomicBoolean(false)

        return scheduled
    }

    private fun reportFocusedActivityRef() {
        val activity: Activity = AppContext.getTopActivity()
        var ref: String? = activity.intent.getStringExtra("ref")
        var source: String? = null

        // `ref` falls back from the intent extra to the URI query; `source` comes only from the
        // URI.
        if (ref.isNullOrEmpty()) {
            ref = activity.intent.data?.getQueryParameter("ref")
        }

        source = activity.intent.data?.getQueryParameter("source")
        AppLaunchTracker.onAppStart(ref, false, source)
    }

    private fun reportNavView() {
        // Reports only when the top activity is MainActivity.
        if (AppContext.getTopActivity() is MainActivity) {
            val activity = AppContext.getTopActivity() as MainActivity
            OneTrackReporter.track("view_nav", activity.extraParams)
        }
    }
}
