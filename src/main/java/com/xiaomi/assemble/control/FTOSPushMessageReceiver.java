/*
 * Receives vivo push callbacks. A notification click is logged with its msgId and skip content,
 * and its params are passed to FTOSPushHelper. A new registration id is logged and, when it is
 * non-empty, uploaded through FTOSPushHelper.uploadToken.
 */
package com.xiaomi.assemble.control;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.xiaomi.bn.utils.logger.LogManager;
import com.xiaomi.mipush.sdk.FTOSPushHelper;

public class FTOSPushMessageReceiver extends OpenClientPushMessageReceiver {
    public static final String TAG = FTOSPushMessageReceiver.class.getSimpleName();

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
        String customContentString = message.getSkipContent();
        String ftContent = "通知点击 msgId " + message.getMsgId() + " ;customContent=" + customContentString;
        LogManager.warn(TAG + ftContent);
        FTOSPushHelper.notifyFTOSNotificationClicked(context, message.getParams());
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        LogManager.warn(TAG + " onReceiveRegId regId = " + regId);
        // Null or empty ids are logged but never uploaded.
        if (!TextUtils.isEmpty(regId)) {
            FTOSPushHelper.uploadToken(context, regId);
        }
    }

}
