/*
 * Robolectric tests checking that messages from the other push receivers are passed on as
 * MiPushMessage broadcasts. lastMiPushMessage reads the newest broadcast the application sent and
 * checks its action and message type. Each test feeds one receiver or service an Intent and
 * inspects what comes out.
 */
package com.xiaomi.assemble.control;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.heytap.mcssdk.PushService;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageHelper;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AssemblePushTest {

    /**
     * Takes only the last broadcast, so at least one must have been sent; a missing type extra
     * reads as 0 and fails the type check.
     */
    private static MiPushMessage lastMiPushMessage(Application app, int type) {
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals(PushMessageHelper.ACTION_RECEIVE_MESSAGE, last.getAction());
        assertEquals(type, last.getIntExtra(PushMessageHelper.MESSAGE_TYPE, 0));
        return (MiPushMessage) last.getSerializableExtra(PushMessageHelper.KEY_MESSAGE);
    }

    @Test
    public void vivoTokenAndClickReachTheXiaomiPushClient() {
        Application app = RuntimeEnvironment.getApplication();
        FTOSPushMessageReceiver receiver = new FTOSPushMessageReceiver();
        // A registration id in the intent is stored under ftos_token in the mipush shared
        // preferences.
        receiver.onReceive(app, new Intent(OpenClientPushMessageReceiver.ACTION_RECEIVE)
                .putExtra(OpenClientPushMessageReceiver.EXTRA_REG_ID, "vivo-token"));
        assertEquals("vivo-token", app.getSharedPreferences("mipush", Context.MODE_PRIVATE).getString("ftos_token", null));

        HashMap<String, String> params = new HashMap<>();
        params.put("messageId", "m1");
        // The clicked message takes its id from the messageId entry of EXTRA_PARAMS ("m1"), not
        // from EXTRA_MSG_ID (7).
        receiver.onReceive(app, new Intent(OpenClientPushMessageReceiver.ACTION_RECEIVE)
                .putExtra(OpenClientPushMessageReceiver.EXTRA_MSG_ID, 7L)
                .putExtra(OpenClientPushMessageReceiver.EXTRA_PARAMS, params));
        MiPushMessage clicked = lastMiPushMessage(app, PushMessageHelper.MESSAGE_TYPE_CLICKED);
        assertEquals("m1", clicked.getMessageId());
    }

    @Test
    public void heytapDataMessageReachesTheXiaomiPushClientAsPassThrough() {
        Application app = RuntimeEnvironment.getApplication();
        COSPushMessageService service = Robolectric.setupService(COSPushMessageService.class);
        // A "spt" type with content, handed to onStartCommand, is rebroadcast as a pass-through
        // message (getPassThrough() is 1) that carries the content unchanged.
        service.onStartCommand(new Intent().putExtra(PushService.EXTRA_TYPE, "spt")
                .putExtra(PushService.EXTRA_CONTENT, "{\"id\":1}"), 0, 1);
        MiPushMessage message = lastMiPushMessage(app, PushMessageHelper.MESSAGE_TYPE_MESSAGE);
        assertEquals("{\"id\":1}", message.getContent());
        assertEquals(1, message.getPassThrough());
    }
}
