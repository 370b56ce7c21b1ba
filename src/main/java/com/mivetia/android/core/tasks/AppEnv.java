/*
 * Holds the Application and one startup-task manager in static fields that initialize sets; until
 * it runs, getContext and getAppTasksManager return null. Callers add tasks to the manager, call
 * launch, and may then block in await until every launched task has run. Each run of a task ends
 * by calling release on the tasks that list it as a dependency and by counting down a latch shared
 * by the whole batch, which is what await waits on.
 */
package com.mivetia.android.core.tasks;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mivetia.android.core.utils.DebugUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/**
 * The app's environment for startup tasks: the Application, the debug flag and the manager that
 * runs the tasks.
 */
public final class AppEnv {
    private static Application application;
    private static AppTasksManager appTasksManager;

    private AppEnv() {
    }

    /**
     * Each call replaces the manager, so tasks added to an earlier manager and not launched can no
     * longer be reached through getAppTasksManager.
     */
    public static void initialize(Application app) {
        application = app;
        appTasksManager = new AppTasksManager();
    }

    public static AppTasksManager getAppTasksManager() {
        return appTasksManager;
    }

    public static Context getContext() {
        return application;
    }

    public static boolean isDebug() {
        return DebugUtils.isDebugMode();
    }

    /**
     * Runs the added tasks in the order added: foreground tasks one after another on the main
     * thread, background tasks on their executors. A task first waits on its latch until each of
     * its dependencies has finished.
     */
    public static final class AppTasksManager {
        private final List<BaseTask> tasks = new ArrayList<>();
        /**
         * Starts at zero, so await returns at once before any launch; each launch replaces it with
         * a latch sized to that batch.
         */
        private CountDownLatch finished = new CountDownLatch(0);

        public AppTasksManager add(BaseTask task) {
            tasks.add(task);
            return this;
        }

        public void launch() {
            // Copies and clears the pending list, so tasks added after this call wait for the next
            // launch.
            List<BaseTask> launched = new ArrayList<>(tasks);
            tasks.clear();
            finished = new CountDownLatch(launched.size());
            // Dependencies are matched by exact class, so a subclass of a dependency does not
            // satisfy it.
            Set<Class<?>> added = new HashSet<>();
            for (BaseTask task : launched) {
                added.add(task.getClass());
            }
            // A dependency that was never added can never finish: release it at once.
            for (BaseTask task : launched) {
                List<Class<? extends BaseTask>> dependencies = task.getDependencies();
                if (dependencies == null) {
                    continue;
                }
                for (Class<? extends BaseTask> dependency : dependencies) {
                    if (!added.contains(dependency)) {
                        // Runs once per missing dependency, so a task with two missing
                        // dependencies is released twice.
                        task.release();
                    }
                }
            }
            final List<BaseTask> foreground = new ArrayList<>();
            for (BaseTask task : launched) {
                if (task.isForeground()) {
                    foreground.add(task);
                } else {
                    // Background tasks go to their executors before any foreground task runs, so
                    // both groups can make progress at the same time.
                    task.getExecutor().execute(() -> run(task, launched));
                }
            }
            Runnable runForeground = () -> {
                for (BaseTask task : foreground) {
                    run(task, launched);
                }
            };
            // On the main thread the foreground tasks run inline and launch returns only after
            // they finish; from any other thread they are posted and launch returns at once.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runForeground.run();
            } else {
                new Handler(Looper.getMainLooper()).post(runForeground);
            }
        }

        /**
         * Returns once every launched task has finished.
         */
        public void await() {
            try {
                // Waits only on the latch of the latest launch.
                finished.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag so the caller can still see it; await then returns
                // before all tasks have finished.
                Thread.currentThread().interrupt();
            }
        }

        private void run(BaseTask task, List<BaseTask> launched) {
            try {
                task.await();
                task.run();
            } finally {
                // Each dependent is released once per finished dependency: a task that depends on
                // A and B is released twice, once after each.
                for (BaseTask other : launched) {
                    List<Class<? extends BaseTask>> dependencies = other.getDependencies();
                    if (dependencies != null && dependencies.contains(task.getClass())) {
                        other.release();
                    }
                }
                finished.countDown();
            }
        }
    }
}
