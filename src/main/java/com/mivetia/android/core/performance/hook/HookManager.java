/*
 * Single entry point that installs the thread hooks and then the activity hooks, in that order.
 */
package com.mivetia.android.core.performance.hook;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.mivetia.android.core.performance.hook.activity.ActivityHookInstaller;
import com.mivetia.android.core.performance.hook.handler.ThreadHookInstaller;

/**
 * @Description HOOK 安装入口
 */
public class HookManager {
    public static ChangeQuickRedirect patchRedirect;

    public static void install() {
        // A loaded Robust patch that supports this method replaces the whole install, and neither
        // installer runs.
        if (PatchProxy.proxy(new Object[0], null, patchRedirect, true, 5074, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ThreadHookInstaller.install();
        ActivityHookInstaller.install();
    }
}
