/*
 * Builds five shared thread pools once, when the class is first loaded, and exposes them as static
 * fields that callers submit work to. Each pool gets its own NamedThreadFactory, so thread names
 * carry the pool's prefix and a counter kept per pool. Four pools use DiscardOldestLoggingPolicy:
 * when a task can be neither queued nor run, it logs the waiting tasks and then drops the oldest
 * one. The cache pool keeps the executor's default rejection handling.
 */
package com.mivetia.android.core.utils.executor;

import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.mivetia.android.core.utils.BoundedBlockingDeque;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread PoolManager
 */

public class ExecutorManager {

    private static final int cpuCount;
    private static final int corePoolSize;
    private static final int maxPoolSize;

    public static final ThreadPoolExecutor ioExecutor;
    public static final ThreadPoolExecutor cacheExecutor;
    public static final ThreadPoolExecutor infoStreamExecutor;
    public static final ThreadPoolExecutor videoCacheExecutor;

    public static final ThreadPoolExecutor uploadExecutor;

    static {
        AppMethodBeat.i(21534);
        cpuCount = Runtime.getRuntime().availableProcessors();
        corePoolSize = cpuCount;
        // Both sizes scale with the processor count: with 8 processors, corePoolSize is 8 and
        // maxPoolSize is 17.
        maxPoolSize = corePoolSize * 2 + 1;
        // A ThreadPoolExecutor starts threads beyond its core size only once the queue is full.
        // With 8 processors this pool runs at most 8 threads until 128 tasks are waiting, then
        // grows to 17, and only after that calls the rejection policy.
        ioExecutor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 60,
                TimeUnit.SECONDS, new LinkedBlockingQueue<>(128),
                new NamedThreadFactory("IO-Task"), new DiscardOldestLoggingPolicy());
        // No core threads and a SynchronousQueue that holds nothing, so each task goes to an idle
        // thread or starts a new one, with no upper bound. Threads idle for 60 seconds end.
        cacheExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                60, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), new NamedThreadFactory("CACHE"));
        // Fixed sizes that do not depend on the processor count: 3 core threads, at most 4, and a
        // queue built with bound 4. videoCacheExecutor below uses 2, 3 and 3 the same way.
        infoStreamExecutor = new ThreadPoolExecutor(3, 4, 60, TimeUnit.SECONDS,
                new BoundedBlockingDeque<Runnable>(4),
                new NamedThreadFactory("INFO_STREAM"), new DiscardOldestLoggingPolicy());
        videoCacheExecutor = new ThreadPoolExecutor(2, 3, 60, TimeUnit.SECONDS,
                new BoundedBlockingDeque<Runnable>(3),
                new NamedThreadFactory("VIDEO_CACHE"), new DiscardOldestLoggingPolicy());

        // Sized like ioExecutor, but backed by a LinkedBlockingDeque of capacity 128.
        uploadExecutor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 60,
                TimeUnit.SECONDS, new LinkedBlockingDeque<>(128),
                new NamedThreadFactory("UPLOAD-Task"), new DiscardOldestLoggingPolicy());
        AppMethodBeat.o(21534);
    }

    public static class NamedThreadFactory implements ThreadFactory {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Starts at 1 and is incremented atomically for each thread this factory makes, so threads
         * that pools create at the same time still get distinct names, such as
         * IO-Task-pool-thread-1 and then IO-Task-pool-thread-2.
         */
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private String namePrefix;
        private int priority = Thread.NORM_PRIORITY;

        public NamedThreadFactory(String namePrefix) {
            AppMethodBeat.i(21536);
            this.namePrefix = namePrefix;
            AppMethodBeat.o(21536);
        }

        @Override
        public Thread newThread(Runnable r) {
            AppMethodBeat.i(21537);
            // If the patch proxy supplies a Thread, that Thread is returned and the naming below
            // is skipped.
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{r}, this, changeQuickRedirect, false, 7594,
                    new Class[]{Runnable.class}, Thread.class);
            if (proxyResult.isSupported) {
                Thread patched = (Thread) proxyResult.result;
                AppMethodBeat.o(21537);
                return patched;
            }
            Thread t = new Thread(r, namePrefix + "-pool-thread-" + threadNumber.getAndIncrement());
            if (priority != Thread.NORM_PRIORITY)
                t.setPriority(priority);
            AppMethodBeat.o(21537);
            return t;
        }
    }

    public static class DiscardOldestLoggingPolicy extends ThreadPoolExecutor.DiscardOldestPolicy {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Private, so only the enclosing ExecutorManager can create instances.
         */
        private DiscardOldestLoggingPolicy() {
        }

        @Override
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
            AppMethodBeat.i(21535);
            if (PatchProxy.proxy(new Object[]{runnable, threadPoolExecutor}, this, changeQuickRedirect, false, 7592,
                    new Class[]{Runnable.class, ThreadPoolExecutor.class}, void.class).isSupported) {
                AppMethodBeat.o(21535);
                return;
            }
            // The queue is copied before the parent policy removes anything, so the log includes
            // the task about to be dropped. An empty queue logs nothing after the prefix.
            Object[] queueWorks = threadPoolExecutor.getQueue().toArray();
            final int length = queueWorks.length;
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < length; i++) {
                sb.append(queueWorks[i].toString());
                sb.append(";");
            }
            Log.e("ExecutorManager", "AsyncTask rejectedExecution, queue work " + sb.toString());
            // Unless the executor is shut down, the parent policy drops the oldest waiting task at
            // the head of the queue and retries the rejected one.
            super.rejectedExecution(runnable, threadPoolExecutor);
            AppMethodBeat.o(21535);
        }
    }
}
