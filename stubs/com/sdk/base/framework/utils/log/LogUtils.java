// Stand-in for the carrier login SDK's log helper (com.sdk, served by no registry): logcat
// output, only when the caller's debug flag is set.
package com.sdk.base.framework.utils.log;

import android.util.Log;

public class LogUtils {
    public static void logError(String tag, String message, boolean enabled) {
        if (enabled) {
            Log.e(tag, message);
        }
    }

    public static void logWarn(String tag, String message, boolean enabled) {
        if (enabled) {
            Log.w(tag, message);
        }
    }

    public static boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }
}
