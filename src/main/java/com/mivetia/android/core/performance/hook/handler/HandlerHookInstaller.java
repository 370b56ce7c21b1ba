/*
 * Hooks a Handler by reflectively replacing its callback field with an ExceptionGuardCallback that
 * chains to the callback it replaced.
 */
package com.mivetia.android.core.performance.hook.handler;

import android.os.Handler;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.xiaomi.bn.aop.util.ReflectionUtil;

/**
 * @Description 对handler的hook管理
 */
public class HandlerHookInstaller {
    public static ChangeQuickRedirect patchRedirect;

    public static void hookHandler(Handler handler) {
        if (PatchProxy.proxy(new Object[]{handler}, null, patchRedirect, true, 5075, new Class[]{Handler.class}, Void.TYPE).isSupported) {
            return;
        }
        // The guard reads the current mCallback in its constructor, before the replacement below,
        // so the original stays reachable; hooking the same handler twice nests one guard inside
        // another.
        setCallback(handler, new ExceptionGuardCallback(handler));
    }

    /**
     * @Description 通过反射替换handler的mCallback
     */
    public static void setCallback(Handler handler, Handler.Callback callback) {
        if (PatchProxy.proxy(new Object[]{handler, callback}, null, patchRedirect, true, 5076, new Class[]{Handler.class, Handler.Callback.class}, Void.TYPE).isSupported) {
            return;
        }
        ReflectionUtil.setField(handler, "mCallback", callback);
    }
}
