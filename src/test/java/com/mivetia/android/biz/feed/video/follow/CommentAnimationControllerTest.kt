/*
 * Tests when the comment icon guide may show. The controller keeps its memory in static fields,
 * which freshProcess resets by reflection to act like a newly started process, while GuideStore
 * keeps its values across that reset. Setup and teardown save and restore the new-device and
 * gesture flags and clear the stored guide counters. tryShow offers a 10 s video with 5 comments
 * and reports whether the callback fired within about a second of idling the main looper.
 */
package com.mivetia.android.biz.feed.video.follow

import android.os.Looper
import com.mivetia.android.biz.feed.video.data.GuideStore
import com.mivetia.android.biz.feed.video.fragment.waitFor
import com.mivetia.android.core.prefs.AppPrefs
import com.mivetia.android.core.prefs.ProtocolDialogHelper
import com.mivetia.android.core.stat.frame.AppLaunchTracker
import com.mivetia.android.core.stat.frame.OneTrackReporter
import com.mivetia.stubserver.StubServerRule
import com.tencent.mmkv.MMKV
import com.xiaomi.bn.utils.coreutils.AppContext
import com.xiaomi.onetrack.OneTrack
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.atomic.AtomicLong

/** The comment icon guide of the feed: once a day, for a new device that has seen the gesture guides. */
@RunWith(RobolectricTestRunner::class)
class CommentAnimationControllerTest {
    /**
     * Read when the test instance is built, before setUp changes them, so tearDown can put them
     * back.
     */
    private val newDevice = AppPrefs.isNewDevice()
    private val gesturesShown = GuideStore.getHasShownAllGestureGuide()

    @get:Rule
    val stub = StubServerRule()

    @Before
    fun setUp() {
        // Resetting before each test keeps a show from an earlier test from blocking this one.
        freshProcess()
        AppPrefs.setNewDevice(true)
        GuideStore.setHasShownAllGestureGuide(true)
    }

    @After
    fun tearDown() {
        AppPrefs.setNewDevice(newDevice)
        GuideStore.setHasShownAllGestureGuide(gesturesShown)
        GuideStore.setLastShownCommentGuideTimestamp(0)
        GuideStore.setCommentGuideHasShownTimes(0)
        GuideStore.setCommentGuideVideoIds("")
        GuideStore.setCommentGuideHasShownAll(false)
        freshProcess()
    }

    /** The controller's memory as a newly started process has it. */
    private fun freshProcess() {
        val c = CommentAnimationController::class.java
        // The fields are static, so set is called with a null receiver. The resets that follow
        // clear the last show time, the session flag, the enabled flags and the list of played
        // ids.
        fun set(name: String, value: Any?) = c.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
        set("lastShowTime", AtomicLong(0L))
        set("enabledFlag", null)
        set("shownThisSession", false)
        set("animationEnabled", false)
        (c.getDeclaredField("playedVideoIds").apply { isAccessible = true }.get(null) as MutableList<*>).clear()
    }

    /** A video with 5 comments of which 8 (or the given ms) of 10 s were played, as the feed passes it. */
    private fun tryShow(videoId: String, played: Long = 8000): Boolean {
        var shown = false
        // The callback is the only thing that sets shown.
        CommentAnimationController.tryShowComment(videoId, "http://127.0.0.1/$videoId.mp4", 5, 10, played, false) { shown = true }
        // Up to 200 passes of a 5 ms sleep plus a looper idle.
        for (i in 0 until 200) {
            if (shown) break
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return shown
    }

    @Test
    fun onANewDeviceTheGuideShowsOnceEightTenthsArePlayed() {
        val app = RuntimeEnvironment.getApplication()
        MMKV.initialize(app)
        AppContext.init(app)
        ProtocolDialogHelper.markProtocolDialogShown()
        // Cleared here so that the launch report has to turn the flag back on.
        AppPrefs.setNewDevice(false)
        // the app reports its start twice: OneTrack's init, then the launch tracker, whose answer sets the flag
        OneTrackReporter.init(app)
        // OneTrack's init sends the first start report to "/api/v1/app/track".
        waitFor { stub.server.lastReceived("/api/v1/app/track") != null }
        // Counted before the second report so that the wait below sees a new launch event.
        val launches = OneTrack.events().count { it.name == "launch_app" }
        AppLaunchTracker.onAppStart("initiative", false, null)
        waitFor { OneTrack.events().count { it.name == "launch_app" } > launches }
        // The launch answer has set the new-device flag again.
        assertTrue(AppPrefs.isNewDevice())
        // 7999 ms of 10000 ms stays under eight tenths.
        assertFalse(tryShow("v1", 7999))
        // 8000 ms reaches exactly eight tenths, which is enough.
        assertTrue(tryShow("v1"))
    }

    @Test
    fun theGuideShowsOnceADayAlsoAfterARestart() {
        assertTrue(tryShow("v1"))
        // One show is counted in the store.
        assertEquals(1, GuideStore.getCommentGuideHasShownTimes())
        // A second video on the same day is refused.
        assertFalse(tryShow("v2"))
        // a new process reads the day of the last show from the store
        freshProcess()
        assertFalse(tryShow("v3"))
        // The refused show left the stored count at 1.
        assertEquals(1, GuideStore.getCommentGuideHasShownTimes())
    }
}
