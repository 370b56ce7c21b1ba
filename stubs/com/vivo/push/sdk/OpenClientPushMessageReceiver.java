// Stand-in for the vivo push SDK (served by no registry): the receiver the app extends. It turns
// the SDK's broadcast into onReceiveRegId / onNotificationMessageClicked.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.vivo.pushclient.action.RECEIVE";
    public static final String EXTRA_REG_ID = "regId";
    public static final String EXTRA_MSG_ID = "msgId";
    public static final String EXTRA_SKIP_CONTENT = "skipContent";
    public static final String EXTRA_PARAMS = "params";

    public abstract void onNotificationMessageClicked(Context context, UPSNotificationMessage message);

    public abstract void onReceiveRegId(Context context, String regId);

    @Override
    @SuppressWarnings("unchecked")
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra(EXTRA_REG_ID)) {
            onReceiveRegId(context, intent.getStringExtra(EXTRA_REG_ID));
        } else if (intent.hasExtra(EXTRA_MSG_ID)) {
            UPSNotificationMessage message = new UPSNotificationMessage();
            message.setMsgId(intent.getLongExtra(EXTRA_MSG_ID, 0));
            message.setSkipContent(intent.getStringExtra(EXTRA_SKIP_CONTENT));
            Serializable params = intent.getSerializableExtra(EXTRA_PARAMS);
            message.setParams(params instanceof Map ? (Map<String, String>) params : new HashMap<String, String>());
            onNotificationMessageClicked(context, message);
        }
    }
}
