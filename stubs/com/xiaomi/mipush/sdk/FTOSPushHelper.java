// Stand-in for the Xiaomi push SDK (served by no registry): what the vivo (FTOS) channel hands
// to the Xiaomi push client. It reaches no push server: the vivo token is kept in the SDK's
// preferences, and a tapped vivo notification reaches the app's PushMessageReceiver as a click.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Map;

public class FTOSPushHelper {
    /** Delays (ms) before each retry of a failed vivo registration. */
    public static final int[] RETRY_DELAYS = {2000, 4000, 8000};
    private static final String PREFS = "mipush";
    private static volatile boolean sNeedRegister;

    /** Whether a retry can go out now (there is a network). */
    @SuppressWarnings("deprecation")
    public static boolean hasNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Marks the vivo channel for registration on the next network change. */
    public static void setNeedRegister(boolean needRegister) {
        sNeedRegister = needRegister;
    }

    public static boolean getNeedRegister() {
        return sNeedRegister;
    }

    public static void uploadToken(Context context, String token) {
        context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putString("ftos_token", token).apply();
    }

    public static void notifyFTOSNotificationClicked(Context context, Map<String, String> params) {
        MiPushMessage message = new MiPushMessage();
        message.setExtra(params);
        if (params != null) {
            message.setMessageId(params.get("messageId"));
            message.setContent(params.get("content"));
        }
        message.setNotified(true);
        Context app = context.getApplicationContext();
        app.sendBroadcast(PushMessageHelper.clickIntent(app, message));
    }
}
