// Stand-in for the Xiaomi push SDK (served by no registry): the app's receiver of push messages. A
// notification message is shown as a notification (as the SDK does) and reported as arrived; its
// click comes back here as onNotificationMessageClicked. Pass-through messages and command results
// go straight to their callbacks.
package com.xiaomi.mipush.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "mipush";

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra(PushMessageHelper.MESSAGE_TYPE, 0);
        if (type == PushMessageHelper.MESSAGE_TYPE_MESSAGE || type == PushMessageHelper.MESSAGE_TYPE_CLICKED) {
            MiPushMessage message = (MiPushMessage) intent.getSerializableExtra(PushMessageHelper.KEY_MESSAGE);
            if (message == null) {
                return;
            }
            if (type == PushMessageHelper.MESSAGE_TYPE_CLICKED) {
                onNotificationMessageClicked(context, message);
            } else if (message.getPassThrough() == 1) {
                onReceivePassThroughMessage(context, message);
            } else {
                showNotification(context, message);
                onNotificationMessageArrived(context, message);
            }
        } else if (type == PushMessageHelper.MESSAGE_TYPE_REG_RESULT || type == PushMessageHelper.MESSAGE_TYPE_COMMAND) {
            MiPushCommandMessage command = (MiPushCommandMessage) intent.getSerializableExtra(PushMessageHelper.KEY_COMMAND);
            if (command == null) {
                return;
            }
            if (type == PushMessageHelper.MESSAGE_TYPE_REG_RESULT) {
                onReceiveRegisterResult(context, command);
            }
            onCommandResult(context, command);
        }
    }

    private static void showNotification(Context context, MiPushMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        int notifyId = message.getNotifyId() != 0 ? message.getNotifyId()
                : (message.getMessageId() != null ? message.getMessageId() : String.valueOf(message.getContent())).hashCode();
        PendingIntent click = PendingIntent.getBroadcast(context, notifyId, PushMessageHelper.clickIntent(context, message),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.sym_def_app_icon;
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        manager.notify(notifyId, builder.setSmallIcon(icon)
                .setContentTitle(message.getTitle())
                .setContentText(message.getDescription())
                .setContentIntent(click)
                .setAutoCancel(true)
                .build());
        message.setNotified(true);
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
