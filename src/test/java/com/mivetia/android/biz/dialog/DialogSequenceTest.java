package com.mivetia.android.biz.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.mivetia.android.biz.settings.c.SettingsPrefs;
import com.mivetia.android.biz.state.ColdStartState;
import com.mivetia.stubserver.StubServer;
import com.tencent.mmkv.MMKV;
import com.xiaomi.bn.utils.coreutils.AppContext;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import io.reactivex.rxjava3.observers.TestObserver;

/** The main screen's per-tab prompts: the first prompt whose rule holds shows, once. */
@RunWith(RobolectricTestRunner.class)
public class DialogSequenceTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("yiyi.api.base", server.start());
    }

    @AfterClass
    public static void stopServer() {
        server.shutdown();
    }

    @Before
    public void startApp() {
        // what the Application does at start
        MMKV.initialize(RuntimeEnvironment.getApplication());
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    private static List<Boolean> result(TestObserver<Boolean> observer) throws InterruptedException {
        // Polls up to 500 rounds of idle plus a 20 ms sleep, about 10 s, since the chain may run
        // on other threads and post back to the main thread. Returns whatever arrived; an empty
        // list fails the caller's equals.
        for (int i = 0; i < 500 && observer.values().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return observer.values();
    }

    @Test
    public void videoTabShowsTheGoodbyePromptOnce() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        DialogSequence sequence = new DialogSequence();
        // Shared singleton state; setting it here keeps the result independent of earlier tests.
        ColdStartState.INSTANCE.setCount(0);

        // Index 0 is the video tab.
        assertEquals(Collections.singletonList(true), result(sequence.showDialog(activity, 0).test()));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof GoodByeDialog && shown.isShowing());
        assertTrue(SettingsPrefs.INSTANCE.hasGoodbyeDialogShowed());

        // The prompt is now recorded as shown, so the same call emits false.
        assertEquals(Collections.singletonList(false), result(sequence.showDialog(activity, 0).test()));
    }
}
