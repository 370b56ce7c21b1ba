// Stand-in for the Xiaomi push SDK (served by no registry): what the HeyTap (COS) channel hands
// to the Xiaomi push client. A pass-through message reaches the app's PushMessageReceiver as a
// Xiaomi pass-through message.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class COSPushHelper {

    public static void onNotificationMessageCome(Context context, String content) {
        MiPushMessage message = new MiPushMessage();
        message.setContent(content);
        message.setPassThrough(1);
        Context app = context.getApplicationContext();
        app.sendBroadcast(PushMessageHelper.messageIntent(app, message));
    }
}
