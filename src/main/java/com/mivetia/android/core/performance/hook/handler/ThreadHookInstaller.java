/*
 * Finds the process's ActivityThread by reflection and passes its mH handler to
 * HandlerHookInstaller on each install() call.
 */
package com.mivetia.android.core.performance.hook.handler;

import android.os.Handler;

import com.xiaomi.bn.aop.util.ReflectionUtil;

/**
 * @Description 主线程(ActivityThread)handler的hook: 给 ActivityThread 的 mH 装上异常保护的 callback
 */
public class ThreadHookInstaller {

    public static void install() {
        try {
            // currentActivityThread is static, hence invoke(null).
            Object activityThread = Class.forName("android.app.ActivityThread")
                    .getMethod("currentActivityThread").invoke(null);
            Object handler = ReflectionUtil.getField(activityThread, "mH");
            if (handler instanceof Handler) {
                HandlerHookInstaller.hookHandler((Handler) handler);
            }
        } catch (Exception e) {
            // Any reflection failure is printed, and the app carries on without the hook.
            e.printStackTrace();
        }
    }
}
