/*
 * Wraps startActivity so that a failed start returns false instead of throwing.
 */
package com.xiaomi.bn.permission.util;

import android.content.Context;
import android.content.Intent;

/**
 * Starts activities without letting a missing or refused target crash the caller.
 */
public class ActivityLaunchUtils {

    /**
     * True when the activity was started; false when the context is null or the start threw.
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        // A null intent returns false too, not only a null context.
        if (context == null || intent == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
