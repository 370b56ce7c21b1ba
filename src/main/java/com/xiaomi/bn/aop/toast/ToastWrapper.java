/*
 * On Android 7.1 only, reaches into a Toast's internal TN object by reflection and wraps its show
 * runnable in SafeRunnable and its handler's callback in SafeHandlerCallback. Exceptions raised
 * while the toast is displayed are then printed rather than thrown. On other API levels the toast
 * is left untouched, and show never displays the toast itself.
 */
package com.xiaomi.bn.aop.toast;

import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import com.xiaomi.bn.aop.safe.SafeHandlerCallback;
import com.xiaomi.bn.aop.safe.SafeRunnable;
import com.xiaomi.bn.aop.util.ReflectionUtil;

/**
 * base on try catch
 * 捕获 Toast 显示过程中异常的包装类
 */
public class ToastWrapper {
    public static void show(Toast toast) {

        // 仅在 Android 7.1 上包装
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            wrap(toast);
        }
    }

    private static void wrap(Toast toast) {
        Object tn = ReflectionUtil.getField(toast, "mTN");
        if (tn == null) {
            return;
        }
        Object showTN = ReflectionUtil.getField(tn, "mShow");
        if (showTN instanceof Runnable) {
            ReflectionUtil.setField(tn, "mShow", new SafeRunnable((Runnable) showTN));
        }

        Object handler = ReflectionUtil.getField(tn, "mHandler");
        if (handler instanceof Handler) {
            // SafeHandlerCallback's constructor reads the current mCallback before setField
            // replaces it, so the original callback is kept for forwarding.
            ReflectionUtil.setField(handler, "mCallback", new SafeHandlerCallback((Handler) handler));
        }
    }
}
