/*
 * Drives an eased progress value toward 98, each step closing a third of the remaining gap and
 * reporting the new value every 500 ms through a Handler bound to the constructing thread's
 * looper. The listener is held weakly, so the loop stops itself once the listener is collected,
 * and stop cancels pending steps and resets the value to 0.
 */
package com.mivetia.android.webview;

import android.os.Handler;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.lang.ref.WeakReference;

public class ProgressAnimator {

    public static ChangeQuickRedirect redirectTarget;

    private final int intervalMs = 500;
    private final int easingDivisor = 3;

    /**
     * 初始进度，一般为 0
     */
    private final int initialProgress = 0;
    /**
     * 目标进度，一般为 98
     */
    private final int targetProgress = 98;

    /**
     * 当前进度，初始化为初始进度
     */
    private int currentProgress = initialProgress;

    /**
     * Weak so a pending step does not keep the listener alive.
     */
    private WeakReference<ProgressListener> listenerRef;
    private Handler handler;

    public ProgressAnimator(ProgressListener listener) {
        AppMethodBeat.i(21665);
        listenerRef = new WeakReference<>(listener);
        handler = new Handler();
        AppMethodBeat.o(21665);
    }

    private Runnable stepRunnable = () -> step();

    private void step() {
        AppMethodBeat.i(21667);
        if (PatchProxy.proxy(new Object[0], this, redirectTarget, false, 7706, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(21667);
            return;
        }
        // Worked example from 0: gap 98 gives 0 + 32.67, truncated to 32; then 32 + 22 = 54; then
        // 54 + 14.67 gives 68, so steps shrink as the target nears.
        double requiredIncrement = targetProgress - currentProgress;
        currentProgress = (int) (currentProgress + requiredIncrement / easingDivisor);
        // Reports and reschedules only while the gap was positive and the listener still exists;
        // otherwise the loop ends through stop.
        if (requiredIncrement > 0 && listenerRef.get() != null) {
            listenerRef.get().onProgress(currentProgress);
            handler.postDelayed(stepRunnable, intervalMs);
        } else {
            stop();
        }
        AppMethodBeat.o(21667);
    }

    /**
     * 停止
     */
    public void stop() {
        AppMethodBeat.i(21666);
        if (PatchProxy.proxy(new Object[0], this, redirectTarget, false, 7703, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(21666);
            return;
        }
        handler.removeCallbacks(stepRunnable);
        // Resetting here means the next run starts again from 0, not from where the last one
        // stopped.
        currentProgress = 0;
        AppMethodBeat.o(21666);
    }

    /**
     * 进度监听
     */
    public interface ProgressListener {
        void onProgress(int progress);
    }
}
