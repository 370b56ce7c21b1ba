/*
 * Implements LogPrinter by sending each message straight to android.util.Log at the priority its
 * method name gives: debug, error, warn, info, verbose and wtf map to Log.d, Log.e, Log.w, Log.i,
 * Log.v and Log.wtf. Tags and messages pass through unchanged, and nothing here filters by level.
 */
package com.xiaomi.bn.utils.logger;

import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 输出到logcat打印器
 */
public class LogcatLogger implements LogPrinter {
    /**
     * Shared by every method; a method's own Log call runs only when PatchProxy reports the call
     * as unsupported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void debug(String tag, String msg) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tag, msg}, this, changeQuickRedirect, false, 1050, new Class[]{String.class, String.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        Log.d(tag, msg);
    }

    @Override
    public void error(String tag, String msg) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tag, msg}, this, changeQuickRedirect, false, 1051, new Class[]{String.class, String.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        Log.e(tag, msg);
    }

    @Override
    public void warn(String tag, String msg) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tag, msg}, this, changeQuickRedirect, false, 1052, new Class[]{String.class, String.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        Log.w(tag, msg);
    }

    @Override
    public void info(String tag, String msg) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tag, msg}, this, changeQuickRedirect, false, 1053, new Class[]{String.class, String.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        Log.i(tag, msg);
    }

    @Override
    public void verbose(String tag, String msg) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tag, msg}, this, changeQuickRedirect, false, 1054, new Class[]{String.class, String.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        Log.v(tag, msg);
    }

    @Override
    public void wtf(String tag, String msg) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tag, msg}, this, changeQuickRedirect, false, 1055, new Class[]{String.class, String.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        // Log.wtf is meant for conditions that should never happen, and depending on system
        // settings it can end the process instead of only logging.
        Log.wtf(tag, msg);
    }
}
