/*
 * Guards a Handler's message handling so that chosen runtime exceptions are reported and swallowed
 * instead of crashing the looper thread. handleMessage delegates to ProxyCallback; handleException
 * swallows window token and argument errors only when every stack frame is platform or hook code,
 * while tryRecoverRewardVideo swallows any runtime error raised in the reward video activity's
 * onCreate once that activity is finished. Every report goes through reportCrash, whose throttle
 * timestamp is shared across instances.
 */
package com.mivetia.android.core.performance.hook.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.xiaomi.bn.utils.coreutils.AppContext;
import com.mivetia.android.core.stat.report.StatReporter;
import com.mivetia.android.core.utils.DebugUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * @Description 异常保护的代理类
 */
public class ExceptionGuardCallback extends ProxyCallback {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Class-name prefixes counted as non-app code; the two hook class names also cover their
     * nested classes, and "java." does not match "javax." names.
     */
    private static final String[] ignoredPrefixes = {
            "java.",
            "android.",
            "androidx.",
            "dalvik.",
            "com.android.",
            ProxyCallback.class.getName(),
            ExceptionGuardCallback.class.getName(),
            "com.tencent.matrix.trace.hacker.ActivityThreadHacker"
    };
    /**
     * Last accepted report time, shared by all instances; volatile so every thread sees the latest
     * write.
     */
    private static volatile long lastReportTime = 0L;

    public ExceptionGuardCallback(Handler handler) {
        super(handler);
    }

    @Override
    public boolean handleMessage(Message msg) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{msg}, this, patchRedirect, false, 5080, new Class[]{Message.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // The narrower catch must stay first: window token and argument errors get the full ignore
        // check, while other runtime errors survive only through reward video recovery.
        try {
            return super.handleMessage(msg);
        } catch (WindowManager.BadTokenException | IllegalArgumentException exception) {
            handleException(exception);
            // True tells Handler the message is handled, so it does not call handleMessage again.
            return true;
        } catch (RuntimeException exception) {
            if (!tryRecoverRewardVideo(exception)) {
                throw exception;
            }
            return true;
        }
    }

    private static void handleException(RuntimeException exception) {
        if (PatchProxy.proxy(new Object[]{exception}, null, patchRedirect, true, 5081, new Class[]{RuntimeException.class}, Void.TYPE).isSupported) {
            return;
        }
        // Success already reported the crash, so this call normally falls inside the one-second
        // throttle.
        if (tryRecoverRewardVideo(exception)) {
            reportCrash(exception, false);
            return;
        }
        // A null exception reaches this branch, since recovery returns false for it, and is only
        // reported.
        if (exception == null || isFromIgnoredCode(exception)) {
            reportCrash(exception, false);
        } else {
            throw exception;
        }
    }

    private static boolean tryRecoverRewardVideo(Throwable throwable) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{throwable}, null, patchRedirect, true, 5083, new Class[]{Throwable.class}, Boolean.TYPE);
        if (patchResult.isSupported) {
            return ((Boolean) patchResult.result).booleanValue();
        }
        // Debug builds never recover, so the original exception surfaces.
        if (DebugUtils.isDebugMode()) {
            return false;
        }
        // Exact class and method match anywhere in the cause chain; line numbers play no part.
        boolean result = containsFrame(throwable, "com.bytedance.sdk.openadsdk.activity.TTRewardVideoActivity.onCreate");
        if (result) {
            Activity topActivity = AppContext.getTopActivity();
            // The foreground activity must itself be the reward video activity, because that is
            // the one being finished.
            if (topActivity == null || !topActivity.getClass().getName().contains("TTRewardVideoActivity")) {
                result = false;
            } else {
                try {
                    topActivity.finish();
                } catch (Exception e) {
                    result = false;
                }
            }
        }
        if (result) {
            reportCrash(throwable, false);
        }
        return result;
    }

    /**
     * True only when every frame of the exception and all its causes is ignored; a chain with
     * empty stack traces also counts. Example: android.view.ViewRootImpl.setView followed by an
     * app activity's onResume frame yields false, so handleException rethrows.
     */
    private static boolean isFromIgnoredCode(Throwable throwable) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{throwable}, null, patchRedirect, true, 5084, new Class[]{Throwable.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (throwable == null) {
            return false;
        }
        while (throwable != null) {
            for (StackTraceElement element : throwable.getStackTrace()) {
                if (!isIgnoredFrame(element)) {
                    return false;
                }
            }
            throwable = throwable.getCause();
        }
        return true;
    }

    private static boolean isIgnoredFrame(StackTraceElement element) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{element}, null, patchRedirect, true, 5085, new Class[]{StackTraceElement.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        String className = element.getClassName();
        for (String prefix : ignoredPrefixes) {
            if (className.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static boolean containsFrame(Throwable throwable, String... frames) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{throwable, frames}, null, patchRedirect, true, 5086, new Class[]{Throwable.class, String[].class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return containsFrameIn(throwable, new HashSet<>(Arrays.asList(frames)));
    }

    private static boolean containsFrameIn(Throwable throwable, Set<String> frameKeys) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{throwable, frameKeys}, null, patchRedirect, true, 5087, new Class[]{Throwable.class, Set.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (throwable == null || frameKeys == null || frameKeys.isEmpty()) {
            return false;
        }
        for (StackTraceElement element : throwable.getStackTrace()) {
            String frameKey = element.getClassName() + "." + element.getMethodName();
            if (frameKeys.contains(frameKey)) {
                return true;
            }
        }
        // Recurses into the cause; a null cause ends with false.
        return containsFrameIn(throwable.getCause(), frameKeys);
    }

    private static void reportCrash(Throwable throwable, boolean secondary) {
        if (PatchProxy.proxy(new Object[]{throwable, new Byte(secondary ? (byte) 1 : 0)}, null, patchRedirect, true, 5091, new Class[]{Throwable.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        long now = System.currentTimeMillis();
        // throttle reporting: at most once per second
        if (Math.abs(now - lastReportTime) < 1000) {
            return;
        }
        lastReportTime = now;
        StatReporter.reportException(throwable, "", System.currentTimeMillis());
    }
}
