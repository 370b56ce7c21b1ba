// Stand-in for the carrier login SDK's logger (com.sdk, served by no registry): logcat output,
// only when the caller's debug flag is set.
package com.sdk.base.framework.common.log;

import android.util.Log;

public class Logger {
    public static void error(String tag, String message, Boolean enabled) {
        if (Boolean.TRUE.equals(enabled)) {
            Log.e(tag, String.valueOf(message));
        }
    }

    public static void warn(String tag, String message, Boolean enabled) {
        if (Boolean.TRUE.equals(enabled)) {
            Log.w(tag, String.valueOf(message));
        }
    }

    public static void debug(String tag, String message, Boolean enabled) {
        if (Boolean.TRUE.equals(enabled)) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static Boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
