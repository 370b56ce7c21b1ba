/*
 * Builds the intent for a safe-center app-security screen. It applies when Build.DISPLAY starts
 * with "flyme".
 */
package com.xiaomi.bn.permission.util.rom;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.xiaomi.bn.permission.util.SystemPropertyUtils;

/**
 * Flyme: the app-security screen of its safe center.
 */
public class SecondaryOverlayIntents {

    public static boolean isApplicable() {
        // Goes through startsWithIgnoreCase, testing Build.DISPLAY rather than a system property.
        return SystemPropertyUtils.startsWithIgnoreCase(Build.DISPLAY, "flyme");
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
        // The target app is passed under "packageName", and NEW_TASK allows the start from a
        // non-activity context.
        intent.putExtra("packageName", context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
