/*
 * Drives the push receiver end to end. A push SDK message is broadcast with
 * PushMessageHelper.messageIntent, the main looper is idled to run the receiver, and the shadow
 * NotificationManager shows what was posted. A click is simulated by broadcasting the intent saved
 * in the notification's PendingIntent; the activity started afterwards carries the route. The
 * content may be a route URI, a JSON object with pageType, or a web URL. Pass-through messages
 * never reach the notification shade.
 */
package com.mivetia.android.core.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.mivetia.android.StartApp;
import com.mivetia.android.core.event.MessageContentEvent;
import com.mivetia.android.core.event2.EventBus;
import com.mivetia.android.core.prefs.ProtocolDialogHelper;
import com.mivetia.android.webview.activity.CommonWebViewActivity;
import com.tencent.mmkv.MMKV;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    @Before
    public void setUp() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
    }

    /**
     * The title is also used as the message id, so each message in a test has its own id.
     * passThrough 0 produces a notification and 1 a pass-through message.
     */
    private static MiPushMessage message(String title, String content, int passThrough) {
        MiPushMessage m = new MiPushMessage();
        m.setMessageId(title);
        m.setTitle(title);
        m.setDescription("desc");
        m.setContent(content);
        m.setPassThrough(passThrough);
        return m;
    }

    @Test
    public void pushBecomesNotificationWhoseClickOpensItsRoute() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(PushMessageHelper.messageIntent(app,
                message("New video", "yiyi://main/main?tab=mainTab&docId=push_video_content", 0)));
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("New video", shadowOf(shown.get(0)).getContentTitle().toString());

        // The saved intent of the content intent is sent again as a broadcast, and the receiver's
        // click handling then starts the activity.
        app.sendBroadcast(shadowOf(shown.get(0).contentIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The click becomes an ACTION_VIEW deep link. Host main and path /main come from the
        // content, refTitle is set to the notification title, and a ref extra of push is added.
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        Uri link = opened.getData();
        assertEquals("yiyi", link.getScheme());
        assertEquals("/main", link.getPath());
        assertEquals("mainTab", link.getQueryParameter("tab"));
        assertEquals("New video", link.getQueryParameter("refTitle"));
        assertEquals("push", opened.getStringExtra("ref"));
    }

    @Test
    public void backFromAWebPageAPushOpenedLandsOnTheMainScreen() {
        // StartApp launches with the protocol dialog recorded as shown.
        ProtocolDialogHelper.INSTANCE.markProtocolDialogShown();
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(PushMessageHelper.messageIntent(app, message("Event", "https://www.app.example/event?docId=push_video_content", 0)));
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        app.sendBroadcast(shadowOf(shown.contentIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();

        StartApp start = new StartApp();
        start.launch(shadowOf(app).getNextStartedActivity()); // the manifest picks DummyActivity
        // The second launch takes the intent that the first screen started, which is the web page
        // for the event URL.
        Activity page = start.launch(shadowOf(app).getNextStartedActivity());
        assertEquals(CommonWebViewActivity.class, page.getClass());
        // The page URL keeps the pushed URL and its query, with further parameters appended after
        // an ampersand.
        assertTrue(page.getIntent().getStringExtra("url").startsWith("https://www.app.example/event?docId=push_video_content&"));
        // back: no page history, so Android finishes the page (by its finish(), which Robolectric's back skips)
        page.finish();
        // With the push as its only entry, finishing the web page starts MainActivity next.
        assertEquals("com.mivetia.android.MainActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passThroughCountMessageGoesToTheBusNotTheShade() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> counts = new ArrayList<>();
        // Records the count JSON of every MessageContentEvent posted on the bus.
        EventBus.getInstance().observe(MessageContentEvent.class).subscribe(e -> counts.add(e.getMessageCntJson()));
        // The count payload travels as the title, and the content's docId marks the message as a
        // count update.
        app.sendBroadcast(PushMessageHelper.messageIntent(app,
                message("{\"addCount\":2}", "yiyi://main/msg?docId=auto_push_siyang_comment_reply_msg_count", 1)));
        // This message has the same pass-through flag but a different docId. It neither reaches
        // the bus nor becomes a notification, so only the first message's payload appears in
        // counts.
        app.sendBroadcast(PushMessageHelper.messageIntent(app,
                message("{\"addCount\":3}", "yiyi://main/msg?docId=push_video_content", 1)));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("{\"addCount\":2}"), counts);
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }
    @Test
    public void pushWithJsonContentBecomesNotificationWhoseClickOpensItsPage() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(PushMessageHelper.messageIntent(app,
                message("New video", "{\"pageType\":\"main/main\",\"tab\":\"mainTab\",\"docId\":\"push_video_content\"}", 0)));
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        app.sendBroadcast(shadowOf(shown.get(0).contentIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Uri link = shadowOf(app).getNextStartedActivity().getData();
        assertEquals("yiyi", link.getScheme());
        assertEquals("/main", link.getPath());
        assertEquals("mainTab", link.getQueryParameter("tab"));
        assertEquals("New video", link.getQueryParameter("refTitle"));
    }
}
