/*
 * Keeps the toasts that are still live, keyed by each toast's String tag, and runs show, update
 * and dismiss for them on the main thread. Messages reach handleMessage with a TopToastHolder as
 * obj: what 0 dismisses, 1 shows and 2 updates. Every cancel path hides the toast and then removes
 * its tag from the cache. A holder reaches its toast only through a weak reference, so a toast
 * that has been collected is skipped.
 */
package com.mivetia.android.core.ui.toast;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.collection.LruCache;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.logger.LogManager;

import java.lang.ref.WeakReference;

public class TopToastManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Holds at most 10 entries; when an eleventh is added, the least recently used holder is
     * evicted.
     */
    private LruCache<String, TopToastHolder> toastCache;
    private final Handler handler;

    private TopToastManager() {
        AppMethodBeat.i(20902);
        this.toastCache = new LruCache<>(10);
        // Tied to the main looper, so each toast view is changed on the UI thread whatever thread
        // posts the message.
        this.handler = new Handler(Looper.getMainLooper(), msg -> TopToastManager.this.handleMessage(msg));
        AppMethodBeat.o(20902);
    }

    /**
     * The instance is created when this class is first loaded, which happens on the first
     * getInstance call.
     */
    public static class ManagerHolder {
        public static TopToastManager instance;

        static {
            AppMethodBeat.i(20912);
            instance = new TopToastManager();
            AppMethodBeat.o(20912);
        }
    }

    static TopToastManager getInstance() {
        return ManagerHolder.instance;
    }

    /**
     * Returns true for whats 0, 1 and 2. Any other value returns false, which leaves the message
     * to the Handler's own handleMessage.
     */
    private boolean handleMessage(Message msg) {
        AppMethodBeat.i(20911);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 6928, new Class[]{Message.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            boolean booleanValue = ((Boolean) proxy.result).booleanValue();
            AppMethodBeat.o(20911);
            return booleanValue;
        }
        int i = msg.what;
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    AppMethodBeat.o(20911);
                    return false;
                }
                updateMessage((TopToastHolder) msg.obj);
                AppMethodBeat.o(20911);
                return true;
            }
            showMessage((TopToastHolder) msg.obj);
            AppMethodBeat.o(20911);
            return true;
        }
        dismissHeld((TopToastHolder) msg.obj);
        AppMethodBeat.o(20911);
        return true;
    }

    public void cancelToast(TopToast tag, int dismissEvent) {
        AppMethodBeat.i(20903);
        if (PatchProxy.proxy(new Object[]{tag, new Integer(dismissEvent)}, this, changeQuickRedirect, false, 6918, new Class[]{TopToast.class, Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20903);
        } else {
            // The toast's tag must be a String; a tag that is not in the cache gives a null
            // holder, and cancelHeld then returns false.
            cancelHeld(this.toastCache.get((String) tag.getTag()), dismissEvent);
            AppMethodBeat.o(20903);
        }
    }

    /**
     * Returns false when the holder or its toast is missing, and true after it has hidden the
     * toast and dropped its cache entry.
     */
    private boolean cancelHeld(TopToastHolder holder, int dismissEvent) {
        AppMethodBeat.i(20904);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{holder, new Integer(dismissEvent)}, this, changeQuickRedirect, false, 6919, new Class[]{TopToastHolder.class, Integer.TYPE}, Boolean.TYPE);
        if (proxy.isSupported) {
            boolean booleanValue = ((Boolean) proxy.result).booleanValue();
            AppMethodBeat.o(20904);
            return booleanValue;
        }
        LogManager.debug("TopToastManager", "cancelTopToast: ");
        if (holder == null) {
            AppMethodBeat.o(20904);
            return false;
        }
        // Removes pending messages whose obj is this holder, so a queued show or dismiss cannot
        // run after the cancel.
        this.handler.removeCallbacksAndMessages(holder);
        TopToast toast = holder.getToast();
        LogManager.debug("TopToastManager", "cancelTopToast: " + dismissEvent + "   " + toast);
        if (toast == null) {
            AppMethodBeat.o(20904);
            return false;
        }
        // The toast is hidden before its entry is removed from the cache, so hide still runs even
        // though the cache no longer tracks it afterwards.
        toast.hide(dismissEvent);
        onDismissed((String) toast.getTag());
        AppMethodBeat.o(20904);
        return true;
    }

    private void showHeld(TopToastHolder holder) {
        AppMethodBeat.i(20905);
        if (PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 6920, new Class[]{TopToastHolder.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20905);
            return;
        }
        LogManager.debug("TopToastManager", "showTopToast: ");
        if (holder == null) {
            AppMethodBeat.o(20905);
            return;
        }
        TopToast toast = holder.getToast();
        if (toast != null) {
            toast.show();
        }
        AppMethodBeat.o(20905);
    }

    private void updateHeld(TopToastHolder holder) {
        AppMethodBeat.i(20906);
        if (PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 6921, new Class[]{TopToastHolder.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20906);
            return;
        }
        LogManager.debug("TopToastManager", "updateTopToast: ");
        if (holder == null) {
            AppMethodBeat.o(20906);
            return;
        }
        TopToast toast = holder.getToast();
        if (toast != null) {
            toast.update();
        }
        AppMethodBeat.o(20906);
    }

    private void dismissHeld(TopToastHolder holder) {
        AppMethodBeat.i(20907);
        if (PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 6924, new Class[]{TopToastHolder.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20907);
            return;
        }
        // A dismiss message cancels with event 2, whereas TopToast.cancel passes 4.
        cancelHeld(holder, 2);
        AppMethodBeat.o(20907);
    }

    private void showMessage(TopToastHolder holder) {
        AppMethodBeat.i(20908);
        if (PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 6925, new Class[]{TopToastHolder.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20908);
        } else {
            showHeld(holder);
            AppMethodBeat.o(20908);
        }
    }

    private void updateMessage(TopToastHolder holder) {
        AppMethodBeat.i(20909);
        if (PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 6926, new Class[]{TopToastHolder.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20909);
        } else {
            updateHeld(holder);
            AppMethodBeat.o(20909);
        }
    }

    public void onDismissed(String tag) {
        AppMethodBeat.i(20910);
        if (PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 6927, new Class[]{String.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20910);
            return;
        }
        LogManager.debug("TopToastManager", "onDismissed: " + tag);
        // A null tag is ignored rather than passed to the cache.
        if (tag != null) {
            this.toastCache.remove(tag);
        }
        AppMethodBeat.o(20910);
    }

    /**
     * Wraps a toast in a weak reference, so a holder kept in the cache does not keep the view from
     * being collected.
     */
    public static class TopToastHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private WeakReference<TopToast> toastRef;

        public TopToast getToast() {
            AppMethodBeat.i(20913);
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6930, new Class[0], TopToast.class);
            if (proxy.isSupported) {
                TopToast toastHolder = (TopToast) proxy.result;
                AppMethodBeat.o(20913);
                return toastHolder;
            }
            WeakReference<TopToast> toastRef = this.toastRef;
            // Returns null both when no reference was set and when the toast has been collected;
            // callers treat either case as nothing to act on.
            if (toastRef != null) {
                TopToast topToast = toastRef.get();
                AppMethodBeat.o(20913);
                return topToast;
            }
            AppMethodBeat.o(20913);
            return null;
        }
    }
}
