/*
 * Posts runnables to a Handler in a form that remove can later find by the original runnable. Each
 * post wraps the task in a TaskNode linked into a chain behind the head sentinel under one shared
 * lock, and hands the handler the node's TaskRunnable, which holds only weak references. When the
 * wrapper runs it unlinks its node before running the task; remove searches the chain for the
 * runnable and cancels its wrapper.
 */
package com.xiaomi.bn.utils.coreutils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 基于 {@link Handler} 实现的 task poster
 */
public class TaskPoster {

    public static class CallbackHandler extends Handler {

        private final WeakReference<Callback> callbackRef = null;

        /**
         * The no-argument Handler constructor binds to the calling thread's Looper, so the
         * matching TaskPoster constructor must run on a thread that has one.
         */
        CallbackHandler() {
        }

        CallbackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (callbackRef == null) {
                return;
            }
            Callback callback = callbackRef.get();
            if (callback == null) {
                return;
            }
            callback.handleMessage(msg);
        }
    }


    public static class TaskRunnable implements Runnable {
        private final WeakReference<Runnable> task;

        @Override
        public void run() {
            // Detaching first means a remove called from inside the task, or after it started, no
            // longer finds this node.
            Runnable task = this.task.get();
            TaskNode node = this.node.get();
            if (node != null) {
                node.detach();
            }
            if (task != null) {
                task.run();
            }
        }

        TaskRunnable(
            WeakReference<Runnable> task,
            WeakReference<TaskNode> node
        ) {
            this.task = task;
            this.node = node;
        }

        private final WeakReference<TaskNode> node;
    }

    public static class TaskNode {
        final Runnable runnable;
        final TaskRunnable task;
        Lock lock;

        public TaskNode(Lock lock, Runnable runnable) {
            this.runnable = runnable;
            this.lock = lock;
            this.task = new TaskRunnable(
                new WeakReference<>(runnable),
                new WeakReference<>(this)
            );
        }

        /**
         * The lock is reentrant, so takeTask can call this while already holding it.
         */
        public TaskRunnable detach() {
            lock.lock();
            try {
                if (next != null) {
                    next.prev = this.prev;
                }
                if (prev != null) {
                    prev.next = this.next;
                }
                this.prev = this.next = null;
            } finally {
                lock.unlock();
            }
            return task;
        }

        /**
         * Links node on the prev side of this node; for head, posting A then B gives head.prev = B
         * and B.prev = A, so the chain runs from newest to oldest.
         */
        public void insertAfter(TaskNode node) {
            lock.lock();
            try {
                if (prev != null) {
                    prev.next = node;
                }
                node.prev = prev;
                prev = node;
                node.next = this;
            } finally {
                lock.unlock();
            }
        }

        /**
         * Compares by identity and stops at the first match, so when one runnable is pending twice
         * only the newest posting is taken; null means none is pending.
         */
        public TaskRunnable takeTask(Runnable task) {
            lock.lock();
            try {
                TaskNode p = prev;
                while (p != null) {
                    if (p.runnable == task) {
                        return p.detach();
                    }
                    p = p.prev;
                }
            } finally {
                lock.unlock();
            }
            return null;
        }

        TaskNode prev;
        TaskNode next;
    }

    public TaskPoster() {
        handler = new CallbackHandler();
    }

    public TaskPoster(Looper looper) {
        handler = new CallbackHandler(looper);
    }

    /**
     * @see Handler#post(Runnable)
     */
    public final boolean post(Runnable task) {
        return handler.post(wrap(task));
    }

    /**
     * @see Handler#postDelayed(Runnable, long)
     */
    public final boolean postDelayed(Runnable task, long delay) {
        return handler.postDelayed(wrap(task), delay);
    }

    /**
     * @see Handler#removeCallbacks(Runnable)
     */
    public final void remove(Runnable task) {
        // Cancels one pending posting per call.
        TaskRunnable r = head.takeTask(task);
        if (r != null) {
            handler.removeCallbacks(r);
        }
    }

    private TaskRunnable wrap(Runnable task) {
        if (task == null) {
            throw new NullPointerException("Runnable can't be null");
        }
        TaskNode node = new TaskNode(this.lock, task);
        head.insertAfter(node);
        return node.task;
    }

    /**
     * Declared before head so that head's field initializer already sees a non-null lock.
     */
    private Lock lock = new ReentrantLock();
    private final CallbackHandler handler;
    private final Handler.Callback callback = null;
    // Sentinel node; pending tasks are chained through prev and keep their runnables alive.
    final TaskNode head = new TaskNode(this.lock, null);
}
