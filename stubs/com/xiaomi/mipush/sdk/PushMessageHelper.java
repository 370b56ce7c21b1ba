// Stand-in for the Xiaomi push SDK (served by no registry): the intents by which the SDK hands
// messages and command results to the app's PushMessageReceiver (action RECEIVE_MESSAGE, in the
// app's own package).
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

public class PushMessageHelper {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String MESSAGE_TYPE = "message_type";
    public static final String KEY_MESSAGE = "key_message";
    public static final String KEY_COMMAND = "key_command";
    public static final int MESSAGE_TYPE_MESSAGE = 1;
    public static final int MESSAGE_TYPE_REG_RESULT = 2;
    public static final int MESSAGE_TYPE_COMMAND = 3;
    public static final int MESSAGE_TYPE_CLICKED = 4;

    public static Intent messageIntent(Context context, MiPushMessage message) {
        return intent(context, MESSAGE_TYPE_MESSAGE).putExtra(KEY_MESSAGE, message);
    }

    static Intent clickIntent(Context context, MiPushMessage message) {
        return intent(context, MESSAGE_TYPE_CLICKED).putExtra(KEY_MESSAGE, message);
    }

    static Intent commandIntent(Context context, int type, MiPushCommandMessage command) {
        return intent(context, type).putExtra(KEY_COMMAND, command);
    }

    private static Intent intent(Context context, int type) {
        return new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName()).putExtra(MESSAGE_TYPE, type);
    }
}
