/*
 * Checks that AppEnv holds the application and that its task manager runs tasks by their
 * dependencies and on the right threads. Foreground tasks run on the main looper thread and
 * background tasks on another thread. await returns only after all three have run. The tasks
 * record into static fields because they run on threads other than the test's.
 */
package com.mivetia.android.core.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.tencent.mmkv.MMKV;
import com.xiaomi.bn.utils.coreutils.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppEnvTest {
    /**
     * Written from a background thread, so it is a CopyOnWriteArrayList; backgroundThread is
     * volatile for the same reason.
     */
    static final List<String> log = new CopyOnWriteArrayList<>();
    static volatile Thread backgroundThread;

    public static class First extends ForegroundTask {
        @Override
        public void run() {
            assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
            log.add("first");
        }
    }

    public static class AfterFirst extends BackgroundTask {
        @Override
        public List<Class<? extends BaseTask>> getDependencies() {
            // Declares First as a prerequisite by its class, so AfterFirst waits for it even
            // though it was added before First.
            return Collections.singletonList(First.class);
        }

        @Override
        public void run() {
            backgroundThread = Thread.currentThread();
            log.add("afterFirst");
        }
    }

    public static class Second extends ForegroundTask {
        @Override
        public void run() {
            log.add("second");
        }
    }

    @Test
    public void tasksRunInOrderAndAwaitReturnsWhenAllAreDone() {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        AppContext.init(app);
        AppEnv.initialize(app);
        assertSame(app, AppEnv.getContext());

        // AfterFirst is added ahead of its dependency, so the asserts check the order the manager
        // chose, not the order of add.
        AppEnv.getAppTasksManager().add(new AfterFirst()).add(new First()).add(new Second()).launch();
        AppEnv.getAppTasksManager().await();

        assertEquals(3, log.size());
        assertTrue(log.indexOf("first") < log.indexOf("second"));
        assertTrue(log.indexOf("first") < log.indexOf("afterFirst"));
        assertNotSame(Looper.getMainLooper().getThread(), backgroundThread);
    }
}
