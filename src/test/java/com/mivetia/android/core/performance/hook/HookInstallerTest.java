/*
 * Checks the handler hooks that guard the main thread. After HookManager.install, ActivityThread's
 * internal handler carries an ExceptionGuardCallback. A BadTokenException whose stack holds only
 * framework frames is swallowed and uploaded as a crash report, while an exception thrown from
 * test code still reaches the caller. Messages run when Robolectric's main looper is idled, and
 * the report is found by polling a StubServer that BaseUrlInterceptor points to.
 */
package com.mivetia.android.core.performance.hook;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.mivetia.android.core.net.BaseUrlInterceptor;
import com.mivetia.android.core.performance.hook.handler.ExceptionGuardCallback;
import com.mivetia.android.core.performance.hook.handler.HandlerHookInstaller;
import com.mivetia.android.core.prefs.ProtocolDialogHelper;
import com.mivetia.stubserver.StubServer;
import com.tencent.mmkv.MMKV;
import com.xiaomi.bn.aop.util.ReflectionUtil;
import com.xiaomi.bn.utils.coreutils.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HookInstallerTest {

    @Before
    public void setUp() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    /** A BadTokenException as the window manager throws it: every frame is framework code. */
    private static RuntimeException frameworkBadToken() {
        RuntimeException e = new WindowManager.BadTokenException("token is not valid");
        // The replaced stack trace has only android.* frames, so nothing in it points to app code.
        // Its message is the text the upload check searches for later.
        e.setStackTrace(new StackTraceElement[]{
                new StackTraceElement("android.view.ViewRootImpl", "setView", "ViewRootImpl.java", 1),
                new StackTraceElement("android.app.ActivityThread", "handleResumeActivity", "ActivityThread.java", 2)});
        return e;
    }

    @Test
    public void hookedMainHandlerSwallowsAndReportsFrameworkBadToken() throws Exception {
        ProtocolDialogHelper.INSTANCE.markProtocolDialogShown();
        HookManager.install();
        // currentActivityThread is hidden API, so it is reached by reflection. Its mH field is the
        // main-thread handler whose mCallback the install replaced.
        Object activityThread = Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
        assertTrue(ReflectionUtil.getField(ReflectionUtil.getField(activityThread, "mH"), "mCallback") instanceof ExceptionGuardCallback);

        StubServer server = new StubServer();
        System.setProperty(BaseUrlInterceptor.PROPERTY, server.start());
        try {
            RuntimeException badToken = frameworkBadToken();
            Handler handler = new Handler(Looper.getMainLooper(), msg -> {
                throw badToken;
            });
            // hookHandler wraps this handler's callback in the same way, so the thrown exception
            // passes through the guard.
            HandlerHookInstaller.hookHandler(handler);
            handler.sendEmptyMessage(1);
            // Runs the queued message now. If the guard let the exception through, idle would
            // throw and the test would fail.
            shadowOf(Looper.getMainLooper()).idle();

            // other reports (a failed call left by an earlier test in this JVM) may reach the server too
            boolean reported = false;
            // Polls up to 300 times, 10 ms apart, for about three seconds in all, because the
            // upload runs asynchronously.
            for (int i = 0; i < 300 && !reported; i++, Thread.sleep(10)) {
                reported = server.received().stream().anyMatch(r -> r.path.equals("/log/uploadmobilexception")
                        && String.valueOf(r.p("exception_trace")).contains("token is not valid"));
            }
            assertTrue(server.received().toString(), reported);
        } finally {
            System.clearProperty(BaseUrlInterceptor.PROPERTY);
            server.shutdown();
        }
    }

    @Test
    public void exceptionFromAppCodeIsNotSwallowed() {
        IllegalArgumentException fromApp = new IllegalArgumentException("bad argument");
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            throw fromApp;
        });
        HandlerHookInstaller.hookHandler(handler);
        handler.sendEmptyMessage(1);
        try {
            shadowOf(Looper.getMainLooper()).idle();
            fail("the app's own exception was swallowed");
        } catch (RuntimeException e) {
            // Accepts the exception either as thrown or wrapped once as the cause, so a direct
            // rethrow and a single wrap both pass; any other exception fails assertSame.
            assertSame(fromApp, e.getCause() == fromApp ? e.getCause() : e);
        }
    }
}
