/*
 * Wraps android.util.Log behind a global switch: every public method first checks
 * AopGlobalConfig.isLogEnabled() and returns at once when logging is off. All message methods end
 * in info, which writes at info level whether d or i was called. An exception thrown by Log goes
 * to printStackTrace, which prints only when AopGlobalConfig.isExpLogEnabled() is true.
 */
package com.xiaomi.bn.aop.util;

import android.util.Log;

import com.xiaomi.bn.aop.AopGlobalConfig;

public class AopLog {

    /**
     * Private constructor keeps the class to static use only.
     */
    private AopLog() {

    }

    /**
     * Despite its name, d still logs at info level through info.
     */
    public static void d(String tag, String msg) {
        if (!AopGlobalConfig.isLogEnabled()) {
            return;
        }
        info(tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (!AopGlobalConfig.isLogEnabled()) {
            return;
        }
        info(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        if (!AopGlobalConfig.isLogEnabled()) {
            return;
        }
        info(tag, msg, null);
    }

    public static void i(String tag, Throwable tr) {
        if (!AopGlobalConfig.isLogEnabled()) {
            return;
        }
        // The message is empty, so only the throwable's trace carries content.
        info(tag, "", tr);
    }


    public static void i(String tag, String msg, Throwable tr) {
        if (!AopGlobalConfig.isLogEnabled()) {
            return;
        }
        info(tag, msg, tr);
    }

    public static void info(String tag, String msg, Throwable tr) {
        // The check is repeated here so that direct calls to info also respect the switch.
        if (!AopGlobalConfig.isLogEnabled()) {
            return;
        }
        try {
            Log.i(tag, msg, tr);
        } catch (Exception e) {
            printStackTrace(e);
        }
    }

    /**
     * Governed only by isExpLogEnabled, not by isLogEnabled; a null exception is ignored.
     */
    public static void printStackTrace(Exception e) {
        if (AopGlobalConfig.isExpLogEnabled()) {
            if (e != null) {
                e.printStackTrace();
            }
        }
    }
}
