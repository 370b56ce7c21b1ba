/*
 * Registers an activity listener. When an activity is created, the listener reads its mHandler
 * field by reflection and passes the handler to HandlerHookInstaller.
 */
package com.mivetia.android.core.performance.hook.activity;

import android.app.Activity;
import android.os.Handler;

import com.xiaomi.bn.aop.util.ReflectionUtil;
import com.xiaomi.bn.utils.coreutils.AppContext;
import com.mivetia.android.core.performance.hook.handler.HandlerHookInstaller;

/**
 * @Description Activity的hook: 每个新建 Activity 的 handler(mHandler)装上异常保护的 callback
 */
public class ActivityHookInstaller {

    public static void install() {
        // Only activities created after install() are covered; ones that already exist are not
        // visited.
        AppContext.addActivityListener((activity, state) -> {
            if (state == AppContext.ACTIVITY_STATE_CREATE) {
                hookActivity(activity);
            }
        });
    }

    private static void hookActivity(Activity activity) {
        Object handler = ReflectionUtil.getField(activity, "mHandler");
        // A null or non-Handler value is skipped.
        if (handler instanceof Handler) {
            HandlerHookInstaller.hookHandler((Handler) handler);
        }
    }
}
