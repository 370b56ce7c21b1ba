/*
 * Builds the two intents the router launches: one for the system overlay-permission screen and one
 * for the tutorial activity. On API 23 and above, the overlay intent uses the standard settings
 * action for this package. Below that, resolveFallbackIntent asks four ROM helper classes in turn
 * and takes the first that applies.
 */
package com.xiaomi.bn.permission.guide;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.xiaomi.bn.permission.guide.tutorial.NormalAlertWindowPermissionTutorialActivity;
import com.xiaomi.bn.permission.util.rom.DefaultOverlayIntents;
import com.xiaomi.bn.permission.util.rom.GenericOverlayIntents;
import com.xiaomi.bn.permission.util.rom.MiuiOverlayIntents;
import com.xiaomi.bn.permission.util.rom.SecondaryOverlayIntents;

public class TutorialIntents {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static Intent createTutorialIntent(Context context, int taskId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, new Integer(taskId)}, null, changeQuickRedirect, true, 268,
                new Class[]{Context.class, int.class}, Intent.class);
        if (proxyResult.isSupported) {
            return (Intent) proxyResult.result;
        }
        Intent intent = new Intent(context, NormalAlertWindowPermissionTutorialActivity.class);
        // The task id travels as "extra_from", which the tutorial activity reads to choose between
        // its layouts 1, 2 and 3.
        intent.putExtra("extra_from", taskId);
        return intent;
    }

    public static Intent createOverlayPermissionIntent(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 269,
                new Class[]{Context.class}, Intent.class);
        if (proxyResult.isSupported) {
            return (Intent) proxyResult.result;
        }
        Intent result = new Intent();
        // SDK_INT above LOLLIPOP_MR1 means API 23 or higher. setFlags replaces all flags, leaving
        // only NEW_TASK for callers to add to.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            result.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            result.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The data URI takes the form "package:" followed by this app's package name, which
            // points the settings screen at this app.
            result.setData(Uri.parse("package:" + context.getPackageName()));
        } else {
            result = resolveFallbackIntent(context, result);
        }
        return result;
    }

    private static Intent resolveFallbackIntent(Context context, Intent result) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, result}, null, changeQuickRedirect, true, 270,
                new Class[]{Context.class, Intent.class}, Intent.class);
        if (proxyResult.isSupported) {
            return (Intent) proxyResult.result;
        }
        // Order matters: the first helper whose isApplicable returns true supplies the intent, and
        // later helpers are not checked. If none applies, the empty Intent passed in is returned
        // unchanged.
        if (MiuiOverlayIntents.isApplicable()) {
            result = MiuiOverlayIntents.createIntent(context);
        } else if (SecondaryOverlayIntents.isApplicable()) {
            result = SecondaryOverlayIntents.createIntent(context);
        } else if (DefaultOverlayIntents.isApplicable()) {
            result = DefaultOverlayIntents.createIntent(context);
        } else if (GenericOverlayIntents.isApplicable()) {
            result = GenericOverlayIntents.createIntent(context);
        }
        return result;
    }

}
