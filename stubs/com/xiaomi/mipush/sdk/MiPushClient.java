// Stand-in for the Xiaomi push SDK (served by no registry). It reaches no push server: registerPush
// answers at once with this install's registration id (made once, kept in the app's preferences),
// and setAlias with success, both through the app's PushMessageReceiver as the SDK would.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    private static final String PREFS = "mipush";

    public static void registerPush(Context context, String appId, String appKey) {
        registerPush(context, appId, appKey, new PushConfiguration());
    }

    public static void registerPush(Context context, String appId, String appKey, PushConfiguration configuration) {
        Context app = context.getApplicationContext();
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String regId = prefs.getString("regId", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("appId", appId).putString("regId", regId).apply();
        }
        app.sendBroadcast(PushMessageHelper.commandIntent(app, PushMessageHelper.MESSAGE_TYPE_REG_RESULT,
                new MiPushCommandMessage(COMMAND_REGISTER, Collections.singletonList(regId), 0, null, null)));
        // Only the FTOS channel is opened here; the SDK also opens the HMS and COS channels that
        // the configuration enables.
        if (configuration != null && configuration.getOpenFTOSPush()) {
            registerVendorPush(app, "com.xiaomi.assemble.control.FTOSPushManager");
        }
    }

    /** As the SDK does for an opened vendor channel: its manager, made by reflection, registers. */
    private static void registerVendorPush(Context context, String managerClass) {
        try {
            ((AbstractPushManager) Class.forName(managerClass).getMethod("newInstance", Context.class)
                    .invoke(null, context)).register();
        } catch (ReflectiveOperationException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    public static String getRegId(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("regId", null);
    }

    public static void setAlias(Context context, String alias, String category) {
        Context app = context.getApplicationContext();
        app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
        app.sendBroadcast(PushMessageHelper.commandIntent(app, PushMessageHelper.MESSAGE_TYPE_COMMAND,
                new MiPushCommandMessage(COMMAND_SET_ALIAS, Collections.singletonList(alias), 0, null, category)));
    }
}
