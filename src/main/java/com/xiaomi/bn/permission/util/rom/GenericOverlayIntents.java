/*
 * Fallback that opens the app's page in system settings; it applies on every device.
 */
package com.xiaomi.bn.permission.util.rom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Any other ROM: the app's details screen in the system settings.
 */
public class GenericOverlayIntents {

    public static boolean isApplicable() {
        // Always true, so this matches any device.
        return true;
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The settings screen reads the target app from a "package:" URI holding the package name.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
