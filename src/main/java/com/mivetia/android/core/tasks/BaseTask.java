/*
 * Supplies default settings for Task implementations and a latch that lets a task wait on its
 * dependencies: await() blocks until release() calls bring the count from getDependencies() down
 * to zero. The defaults are priority 10, the IO executor from ExecutorManager, no start action,
 * cancellable, and not blocking, delayed or repeatable; subclasses override what they need. The
 * async, main-thread, sticky and enabled flags are volatile, so a value set on one thread is seen
 * by another.
 */
package com.mivetia.android.core.tasks;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.mivetia.android.core.utils.executor.ExecutorManager;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

public abstract class BaseTask implements Task {
    public static ChangeQuickRedirect changeRedirect;
    private volatile boolean async;
    private CountDownLatch latch;
    private volatile boolean mainThread;
    protected String name = getClass().getSimpleName();
    private volatile boolean sticky;

    public void addCallback(TaskCallback taskCallback) {
    }

    public void await() {
        if (PatchProxy.proxy(new Object[0], this, changeRedirect, false, 5340, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // Returns at once when the count is zero, which is the case with the default null
            // dependency list.
            this.latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restoring the interrupt flag lets the caller still notice the interruption after
            // await returns early.
            Thread.currentThread().interrupt();
        }
    }

    public boolean isCancellable() {
        return true;
    }

    public boolean isDelayed() {
        return false;
    }

    public boolean isRepeatable() {
        return false;
    }

    public void release() {
        if (PatchProxy.proxy(new Object[0], this, changeRedirect, false, 5341, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.latch.countDown();
    }

    public List<Class<? extends BaseTask>> getDependencies() {
        return null;
    }

    public ExecutorService getExecutor() {
        return ExecutorManager.ioExecutor;
    }

    public int getPriority() {
        return 10;
    }

    public Runnable getStartAction() {
        return null;
    }

    public boolean isBlocking() {
        return false;
    }

    public boolean isEnabled() {
        // Stays false until setEnabled(true) is called, since the field starts at the boolean
        // default.
        return this.enabled;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    public void setMainThread(boolean mainThread) {
        this.mainThread = mainThread;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    private volatile boolean enabled;

    protected Context context = AppEnv.getContext();
    protected boolean debug = AppEnv.isDebug();

    {
        // One count per dependency that has to finish first
        latch = new CountDownLatch(getDependencies() == null ? 0 : getDependencies().size());
    }
}
