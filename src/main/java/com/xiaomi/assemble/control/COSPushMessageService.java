/*
 * Handles messages delivered by the heytap push service through three processMessage overloads.
 * Each one first lets the PushService base class process the message, then passes it to the shared
 * static handleMessage, which logs it. Only SptDataMessage content goes on to COSPushHelper;
 * AppMessage and CommandMessage are logged and nothing more.
 */
package com.xiaomi.assemble.control;

import android.content.Context;
import android.util.Log;

import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.mode.AppMessage;
import com.heytap.mcssdk.mode.CommandMessage;
import com.heytap.mcssdk.mode.SptDataMessage;
import com.xiaomi.mipush.sdk.COSPushHelper;

public class COSPushMessageService extends PushService {

    @Override
    public void processMessage(Context context, AppMessage appMessage) {
        // The base class handles the message before it is logged and routed.
        super.processMessage(context, appMessage);
        handleMessage(context, "ASSEMBLE_PUSH-cpms", appMessage);
    }

    @Override
    public void processMessage(Context context, SptDataMessage ftPushMessage) {
        super.processMessage(context, ftPushMessage);
        handleMessage(context, "ASSEMBLE_PUSH-cpms", ftPushMessage);
    }

    @Override
    public void processMessage(Context context, CommandMessage handleMessage) {
        super.processMessage(context, handleMessage);
        handleMessage(context, "ASSEMBLE_PUSH-cpms", handleMessage);
    }

    /**
     * 记录收到的消息；只有 SptDataMessage 类型的消息会把内容转交给 COSPushHelper 处理。
     */
    static void handleMessage(Context context, String content, Object message) {
        // The second parameter is used only as the log tag, so every overload logs under the same
        // tag.
        Log.i(content, "recv message:" + message);
        // The AppMessage and CommandMessage branches are empty.
        if (message instanceof AppMessage) {
        } else if (message instanceof SptDataMessage) {
            COSPushHelper.onNotificationMessageCome(context, ((SptDataMessage) message).getContent());
        } else if (message instanceof CommandMessage) {
        }
    }
}
