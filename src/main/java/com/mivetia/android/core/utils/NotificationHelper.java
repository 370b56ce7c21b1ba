/*
 * Wraps a Context to build, post and cancel notifications through a lazily fetched
 * NotificationManager, and offers static helpers that check whether notifications are enabled and
 * open the system settings screen for them. On API 26 and above, createNotificationBuilder first
 * registers the "default" channel so that builders can target it. showNotification and
 * cancelNotification then act on the same manager by id. The settings helper picks an intent by
 * manufacturer and API level, and falls back to the app-details screen if launching throws.
 */
package com.mivetia.android.core.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.mivetia.android.core.R;

public class NotificationHelper extends ContextWrapper {
    public static ChangeQuickRedirect changeQuickRedirect;
    private NotificationManager notificationManager;

    public NotificationHelper(Context base) {
        super(base);
    }

    public static boolean isNotificationEnabled(Context context) {
        AppMethodBeat.i(21482);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 7526, new Class[]{Context.class}, Boolean.TYPE);
        if (result.isSupported) {
            boolean booleanValue = (Boolean) result.result;
            AppMethodBeat.o(21482);
            return booleanValue;
        }
        boolean areNotificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        AppMethodBeat.o(21482);
        return areNotificationsEnabled;
    }

    public static void openNotificationSettings(Context context) {
        AppMethodBeat.i(21483);
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 7527, new Class[]{Context.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21483);
        } else if (!(context instanceof Activity)) {
            AppMethodBeat.o(21483);
        } else {
            try {
                String brand = Build.MANUFACTURER;
                Intent intent = new Intent();
                // The vendor-specific screen is used only when the lowercased manufacturer equals
                // the compared brand and the API level is not 21; every other case uses the
                // standard notification-settings action.
                if (!brand.toLowerCase().equals("xiaomi") || Build.VERSION.SDK_INT == 21) {
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    // The package extra differs by level: 26 and above use the platform extra, 21
                    // to 25 use the package-name and uid keys, and older levels use a package data
                    // URI.
                    if (Build.VERSION.SDK_INT >= 26) {
                        intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
                    } else if (Build.VERSION.SDK_INT >= 21) {
                        intent.putExtra("app_package", context.getPackageName());
                        intent.putExtra("app_uid", context.getApplicationInfo().uid);
                    } else {
                        intent.addCategory("android.intent.category.DEFAULT");
                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                    }
                } else {
                    intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationFilterActivity"));
                    // getString throws when labelRes is 0, and the catch below turns that into the
                    // app-details fallback.
                    intent.putExtra("appName", context.getResources().getString(context.getApplicationInfo().labelRes));
                    intent.putExtra("packageName", context.getPackageName());
                    intent.putExtra(":android:show_fragment", "NotificationAccessSettings");
                }
                ((Activity) context).startActivityForResult(intent, 11);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including no activity for the chosen intent, falls back to the
                // generic app-details screen.
                openAppDetailsSettings(context);
            }
            AppMethodBeat.o(21483);
        }
    }

    private static void openAppDetailsSettings(Context context) {
        AppMethodBeat.i(21484);
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 7528, new Class[]{Context.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21484);
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            // Reached only with an Activity context from the caller above, so no task flag is set.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(21484);
    }

    public Notification.Builder createNotificationBuilder(String title, String content) {
        AppMethodBeat.i(21485);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{title, content}, this, changeQuickRedirect, false, 7529, new Class[]{String.class, String.class}, Notification.Builder.class);
        if (result.isSupported) {
            Notification.Builder builder = (Notification.Builder) result.result;
            AppMethodBeat.o(21485);
            return builder;
        }
        Notification.Builder builder2 = null;
        // From API 26 a notification needs an existing channel, so the channel is created before
        // the builder; re-creating an existing channel id is allowed by the platform.
        if (Build.VERSION.SDK_INT >= 26) {
            createChannel();
            builder2 = new Notification.Builder(getApplicationContext(), "default").setSmallIcon(getIconRes()).setContentTitle(title).setContentText(content);
        } else {
            builder2 = new Notification.Builder(getApplicationContext()).setSmallIcon(getIconRes()).setContentTitle(title).setContentText(content);
        }
        AppMethodBeat.o(21485);
        return builder2;
    }

    private void createChannel() {
        AppMethodBeat.i(21486);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7530, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(21486);
            return;
        }
        // The channel id must match the id passed to the builder above.
        NotificationChannel channel = new NotificationChannel("default", getString(R.string.app_name), 3);
        channel.setVibrationPattern(new long[100]);
        getNotificationManager().createNotificationChannel(channel);
        AppMethodBeat.o(21486);
    }

    public void showNotification(int id, Notification.Builder builder) {
        AppMethodBeat.i(21487);
        if (PatchProxy.proxy(new Object[]{new Integer(id), builder}, this, changeQuickRedirect, false, 7531, new Class[]{Integer.TYPE, Notification.Builder.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21487);
        } else {
            // Posting an id that is already shown replaces that notification; cancelNotification
            // takes the same id.
            getNotificationManager().notify(id, builder.build());
            AppMethodBeat.o(21487);
        }
    }

    public void cancelNotification(int notificationId) {
        AppMethodBeat.i(21488);
        if (PatchProxy.proxy(new Object[]{new Integer(notificationId)}, this, changeQuickRedirect, false, 7532, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21488);
        } else {
            getNotificationManager().cancel(notificationId);
            AppMethodBeat.o(21488);
        }
    }

    private int getIconRes() {
        return R.mipmap.ic_launcher;
    }

    private NotificationManager getNotificationManager() {
        AppMethodBeat.i(21489);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7533, new Class[0], NotificationManager.class);
        if (result.isSupported) {
            NotificationManager notificationManager = (NotificationManager) result.result;
            AppMethodBeat.o(21489);
            return notificationManager;
        }
        // Fetched once and cached in the field; later calls reuse the same manager.
        if (this.notificationManager == null) {
            this.notificationManager = (NotificationManager) getSystemService("notification");
        }
        NotificationManager notificationManager2 = this.notificationManager;
        AppMethodBeat.o(21489);
        return notificationManager2;
    }
}
