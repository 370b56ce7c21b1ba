/*
 * Runs a wrapped Runnable and prints and discards any Throwable it throws instead of letting it
 * propagate.
 */
package com.xiaomi.bn.aop.safe;

public class SafeRunnable implements Runnable {
    private final Runnable mRunnable;

    public SafeRunnable(Runnable runnable) {
        mRunnable = runnable;
    }

    @Override
    public void run() {
        try {
            mRunnable.run();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
