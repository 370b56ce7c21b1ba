/*
 * Builds the intent for a ROM's own permission editor. It applies when the
 * "ro.miui.ui.version.name" property is set.
 */
package com.xiaomi.bn.permission.util.rom;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.xiaomi.bn.permission.util.SystemPropertyUtils;

/**
 * MIUI: its own app-permission editor, where the overlay switch lives.
 */
public class MiuiOverlayIntents {

    public static boolean isApplicable() {
        // The "" default means a missing property counts as not applicable.
        return !TextUtils.isEmpty(SystemPropertyUtils.getSystemProperty("ro.miui.ui.version.name", ""));
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        // The explicit component picks the target; the action set above is carried along with it.
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        // The editor is told which app to show through "extra_pkgname".
        intent.putExtra("extra_pkgname", context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
