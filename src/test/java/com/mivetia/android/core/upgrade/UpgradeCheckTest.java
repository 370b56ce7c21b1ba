/*
 * Runs UpgradeManager's update check against a local StubServer, whose address is put in the
 * BaseUrlInterceptor.PROPERTY system property so requests go to it. The first test relies on the
 * server's default answer and expects true, a showing dialog with the content text, and a
 * versionCode of 1 in the request. The second test overrides that route with needUpgrade false and
 * expects false plus the no_update_hint toast. await bridges the asynchronous Observable and the
 * test thread.
 */
package com.mivetia.android.core.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivetia.android.R;
import com.mivetia.android.core.net.BaseUrlInterceptor;
import com.mivetia.android.core.upgrade.check.UpgradeManager;
import com.mivetia.stubserver.StubServer;
import com.tencent.mmkv.MMKV;
import com.xiaomi.bn.utils.coreutils.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.core.Observable;

@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckTest {
    private StubServer server;
    private Activity activity;

    /**
     * MMKV and AppContext are set up before anything else runs, the property is set before any
     * request, and the activity is built last.
     */
    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        AppContext.init(app);
        server = new StubServer();
        System.setProperty(BaseUrlInterceptor.PROPERTY, server.start());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Clearing the property and stopping the server keeps one test's server from serving the next.
     */
    @After
    public void tearDown() {
        System.clearProperty(BaseUrlInterceptor.PROPERTY);
        server.shutdown();
    }

    /**
     * The same reference receives either the value or the error. The loop drains the main looper
     * and sleeps 10 ms until something arrives, for at most 500 rounds, about 5 s. An error makes
     * the Boolean cast throw, and a timeout returns null, which fails when the assertion unboxes
     * it.
     */
    static Boolean await(Observable<Boolean> check) throws InterruptedException {
        AtomicReference<Object> got = new AtomicReference<>();
        check.subscribe(got::set, got::set);
        for (int i = 0; i < 500 && got.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return (Boolean) got.get();
    }

    @Test
    public void newerVersionOnTheServerShowsTheUpdateDialog() throws Exception {
        assertTrue(await(UpgradeManager.INSTANCE.requestUpdate(activity, true, false, true)));
        // The server records the last request to the route, so the test can read the versionCode
        // query parameter the check sent.
        assertEquals("1", server.lastReceived("/api/v1/ota/package").p("versionCode"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("修复问题，提升稳定性", ((TextView) dialog.findViewById(R.id.contentTv)).getText().toString());
    }

    @Test
    public void noNewerVersionSaysSo() throws Exception {
        // Replaces the default route for this test only; the handler's JsonObject, with
        // needUpgrade false, becomes the response.
        server.route("GET", "/api/v1/ota/package", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("needUpgrade", false);
            return o;
        });
        assertFalse(await(UpgradeManager.INSTANCE.requestUpdate(activity, true, false, true)));
        assertEquals(activity.getString(R.string.no_update_hint), ShadowToast.getTextOfLatestToast());
    }
}
