/*
 * Builds the intent for a system manager's floating-window screen. It applies when the
 * "ro.build.version.emui" property is set.
 */
package com.xiaomi.bn.permission.util.rom;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.xiaomi.bn.permission.util.SystemPropertyUtils;

/**
 * EMUI: the floating-window manager of its system manager.
 */
public class DefaultOverlayIntents {

    public static boolean isApplicable() {
        // The "" default means a missing property counts as not applicable.
        return !TextUtils.isEmpty(SystemPropertyUtils.getSystemProperty("ro.build.version.emui", ""));
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent();
        // An explicit component in another package, so starting it fails where that package is
        // absent.
        intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity");
        // NEW_TASK lets the start succeed from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
