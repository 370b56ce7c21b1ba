/*
 * Walks the launcher through its consent dialog with StartApp, using one StubServer for the whole
 * class whose address reaches the app through the yiyi.api.base system property. Before each test
 * MMKV is initialised and the routes registered, as the Application's startup does. Agreeing
 * records consent and, once any screens in between are launched, reaches MainActivity while the
 * splash finishes; disagreeing kills the process and records no consent.
 */
package com.mivetia.android.biz.launch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;

import com.mivetia.android.R;
import com.mivetia.android.StartApp;
import com.mivetia.android.biz.foreground.RouterStartupTask;
import com.mivetia.android.core.prefs.ProtocolDialogHelper;
import com.mivetia.stubserver.StubServer;
import com.tencent.mmkv.MMKV;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** The launcher: the first run asks for consent; agree goes on to /main, disagree ends the app. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static StubServer server;
    private final StartApp start = new StartApp();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(); // after consent the app fetches its config and white lists
        // Set before any test launches the app, since this property gives the app the server's
        // base address.
        System.setProperty("yiyi.api.base", server.start());
    }

    @AfterClass
    public static void stopServer() {
        // Cleared so later test classes do not point at the stopped server.
        System.clearProperty("yiyi.api.base");
        server.shutdown();
    }

    @Before
    public void startApp() {
        // what the Application's startup tasks do
        MMKV.initialize(start.app());
        new RouterStartupTask(start.app()).run();
    }

    @Test
    public void agreeMarksConsentAndRoutesToMain() {
        Activity splash = start.launchLauncher();
        assertTrue(splash instanceof SplashActivity);
        assertNotNull(start.dialog().findViewById(R.id.tv_agree));

        start.clickInDialog(R.id.tv_agree);
        assertTrue(ProtocolDialogHelper.INSTANCE.hasShownProtocolDialog());
        Intent main = null;
        // Polls at most 40 times with 100 ms of looper time each, about four seconds in all,
        // launching any other started activity so the flow can go on.
        for (int i = 0; i < 40 && main == null; i++) {
            start.idle(100);
            Intent next = shadowOf(start.app()).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().endsWith(".MainActivity")) {
                main = next;
            } else if (next != null) {
                start.launch(next); // the phone-state permission request
            }
        }
        assertNotNull(main);
        // Routing to main also finishes the splash.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void disagreeEndsTheApp() {
        start.launchLauncher();
        start.clickInDialog(R.id.tv_disagree);
        // Gives the disagree handling 600 ms of looper time before the kill is checked.
        start.idle(600);
        // ShadowProcess records the kill instead of ending the test's JVM, so it is checked by
        // pid.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(ProtocolDialogHelper.INSTANCE.hasShownProtocolDialog());
    }
}
