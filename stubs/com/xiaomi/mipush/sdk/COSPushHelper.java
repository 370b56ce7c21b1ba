// Stand-in for the Xiaomi push SDK (served by no registry): what the HeyTap (COS) channel hands
// to the Xiaomi push client. A HeyTap data message carries the Xiaomi message's fields as JSON
// (title, description, content); it reaches the app's PushMessageReceiver as a Xiaomi pass-through
// message with them. A data message that is not such JSON is handed on as the content.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class COSPushHelper {

    public static void onNotificationMessageCome(Context context, String content) {
        MiPushMessage message = new MiPushMessage();
        message.setContent(content);
        try {
            JSONObject fields = new JSONObject(content);
            message.setTitle(fields.optString("title", null));
            message.setDescription(fields.optString("description", null));
            message.setContent(fields.optString("content", content));
        } catch (JSONException | NullPointerException e) {
            // not the Xiaomi message's fields: the content goes on as it came
        }
        message.setPassThrough(1);
        Context app = context.getApplicationContext();
        app.sendBroadcast(PushMessageHelper.messageIntent(app, message));
    }
}
