/*
 * Checks the app's foreground tracker by building a plain Activity and sending it to the
 * background for different spans of looper time. away() stops the activity, advances the main
 * looper by the given time, restarts and resumes it, then lets 50 ms more run so whatever the
 * tracker posts on return has happened before the assertions. A 5-minute absence starts nothing,
 * while a 30-minute one starts ProcessPhoenix's restart activity.
 */
package com.mivetia.android.biz.foreground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.jakewharton.processphoenix.ProcessPhoenix;
import com.xiaomi.bn.utils.coreutils.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

/** The tracker the Application starts: back after half an hour in the background, the app restarts itself. */
@RunWith(RobolectricTestRunner.class)
public class ForegroundTrackerTest {

    @Before
    public void forgetEarlierTestsActivities() {
        // AppContext's table is static: activities of earlier tests (never destroyed) would keep the app "active"
        ReflectionHelpers.<Map<?, ?>>getStaticField(AppContext.class, "activities").clear();
    }

    private ActivityController<Activity> page;

    @After
    public void leaveTheAppStopped() {
        // the trackers stay registered on AppContext after the test: stopping clears their pending
        // restart, which a later DummyActivity would otherwise carry out
        page.pause().stop().destroy();
    }

    private void away(Duration time) {
        page.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(time);
        // restart() runs onRestart and onStart, the path an activity takes when it returns after
        // being stopped.
        page.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void aLongStayInTheBackgroundRestartsTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        page = Robolectric.buildActivity(Activity.class).setup();
        // Drops starts made while the activity came up, so only those caused by coming back are
        // seen.
        shadowOf(app).clearNextStartedActivities();

        away(Duration.ofMinutes(5));
        // Five minutes away is not long enough for a restart.
        assertNull(shadowOf(app).getNextStartedActivity());

        away(Duration.ofMinutes(30));
        // ProcessPhoenix restarts the app by starting its own activity, so its class name is what
        // the started intent carries.
        assertEquals(ProcessPhoenix.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
