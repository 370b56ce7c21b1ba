// Stand-in for the HeyTap push SDK (mcssdk, served by no registry): the service the app extends.
// Each start intent carries one message ("type" app / spt / command, with "content") and is
// handed to the matching processMessage.
package com.heytap.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.mcssdk.mode.AppMessage;
import com.heytap.mcssdk.mode.CommandMessage;
import com.heytap.mcssdk.mode.SptDataMessage;

public class PushService extends Service {
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_CONTENT = "content";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String content = intent.getStringExtra(EXTRA_CONTENT);
            String type = intent.getStringExtra(EXTRA_TYPE);
            if ("spt".equals(type)) {
                processMessage(getApplicationContext(), new SptDataMessage(content));
            } else if ("command".equals(type)) {
                processMessage(getApplicationContext(), new CommandMessage(content));
            } else if ("app".equals(type)) {
                processMessage(getApplicationContext(), new AppMessage(content));
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void processMessage(Context context, AppMessage message) {
    }

    public void processMessage(Context context, SptDataMessage message) {
    }

    public void processMessage(Context context, CommandMessage message) {
    }
}
