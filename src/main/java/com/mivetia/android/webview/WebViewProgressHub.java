/*
 * Process-wide singleton that fans a periodic tick out to registered WebViewProgress objects,
 * calling advanceProgress on each one every 50 ms while its PollingHandler loop runs. Listeners
 * sit in a CopyOnWriteArrayList, so dispatchUpdate iterates a snapshot and a listener removed
 * during a tick does not disturb it. Removing the last listener sets the handler's stopped flag,
 * which ends the loop at its next message.
 */
package com.mivetia.android.webview;

import android.os.Handler;
import android.os.Message;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WebViewProgressHub {

    public static ChangeQuickRedirect redirectTarget;

    private final List<WebViewProgress> progressListeners;
    private PollingHandler pollingHandler;

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile WebViewProgressHub instance;

    private WebViewProgressHub() {
        AppMethodBeat.i(21674);
        progressListeners = new CopyOnWriteArrayList<>();
        // The handler binds to the looper of the thread that first calls getInstance.
        pollingHandler = new PollingHandler(this);
        AppMethodBeat.o(21674);
    }

    public static WebViewProgressHub getInstance() {
        AppMethodBeat.i(21673);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, redirectTarget, true, 7708, new Class[0], WebViewProgressHub.class);
        if (result.isSupported) {
            WebViewProgressHub webViewProgressHub = (WebViewProgressHub) result.result;
            AppMethodBeat.o(21673);
            return webViewProgressHub;
        }
        if (instance == null) {
            synchronized (WebViewProgressHub.class) {
                if (instance == null) {
                    instance = new WebViewProgressHub();
                }
            }
        }
        WebViewProgressHub webViewProgressHub2 = instance;
        AppMethodBeat.o(21673);
        return webViewProgressHub2;
    }

    public void removeListener(WebViewProgress progressListener) {
        AppMethodBeat.i(21675);
        if (PatchProxy.proxy(new Object[]{progressListener}, this, redirectTarget, false, 7710, new Class[]{WebViewProgress.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21675);
            return;
        }
        // indexOf matches by equals and removal drops only the first match; an unknown listener is
        // ignored.
        int index = progressListeners.indexOf(progressListener);
        if (index >= 0) {
            progressListeners.remove(index);
        }
        // Checked even when nothing was removed, so any call on an empty list stops polling.
        if (progressListeners.size() == 0) {
            pollingHandler.stop();
        }
        AppMethodBeat.o(21675);
    }

    public void dispatchUpdate() {
        AppMethodBeat.i(21676);
        if (PatchProxy.proxy(new Object[0], this, redirectTarget, false, 7711, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(21676);
            return;
        }
        Iterator<WebViewProgress> listenerIterator = progressListeners.iterator();
        while (listenerIterator.hasNext()) {
            listenerIterator.next().advanceProgress();
        }
        AppMethodBeat.o(21676);
    }

    public static class PollingHandler extends Handler {

        public static ChangeQuickRedirect redirectTarget;

        /**
         * Weak so the handler's queued messages do not keep the hub alive.
         */
        private WeakReference<WebViewProgressHub> hubRef;

        /**
         * Once set, handleMessage neither dispatches nor reschedules, so the 50 ms loop ends.
         */
        private boolean stopped;

        public PollingHandler(WebViewProgressHub hub) {
            AppMethodBeat.i(21677);
            this.hubRef = new WeakReference<>(hub);
            AppMethodBeat.o(21677);
        }

        public void stop() {
            stopped = true;
        }

        @Override
        public void handleMessage(Message msg) {
            AppMethodBeat.i(21678);
            if (PatchProxy.proxy(new Object[]{msg}, this, redirectTarget, false, 7713, new Class[]{Message.class}, Void.TYPE).isSupported) {
                AppMethodBeat.o(21678);
                return;
            }
            if (!stopped && hubRef != null && hubRef.get() != null) {
                // Only message code 0x2a drives the loop; any other message is ignored.
                if (msg.what == 0x2a) {
                    hubRef.get().dispatchUpdate();
                    // Each tick schedules the next, so one such message keeps polling going until
                    // stopped or the hub is collected.
                    sendMessageDelayed(obtainMessage(0x2a), 50);
                }
            }
            AppMethodBeat.o(21678);
        }

    }

}
