package com.mivetia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.ViewGroup;

import android.widget.TextView;

import com.mivetia.android.biz.ui.MainViewPager;
import com.mivetia.android.core.ui.bottomlayout.BottomTabLayout;
import com.mivetia.stubserver.StubServer;
import com.heytap.mcssdk.PushService;
import com.xiaomi.assemble.control.COSPushMessageService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start from the manifest: YiYiApplication, the launcher, consent, the main screen; back twice exits. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {
    private static StubServer server;
    private final StartApp start = new StartApp();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("yiyi.api.base", server.start());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("yiyi.api.base");
        server.shutdown();
    }

    @Test
    public void launcherReachesTheMainScreenAndASecondBackExits() {
        assertTrue(start.app() instanceof YiYiApplication);
        start.launchLauncher();
        start.clickInDialog(R.id.tv_agree);
        Activity main = start.follow("com.mivetia.android.MainActivity", 5000);
        assertEquals(MainActivity.class, main.getClass());
        BottomTabLayout tabs = main.findViewById(R.id.bottom_tab_layout);
        assertEquals(0, tabs.getCurrentTab());

        // the messages tab needs sign-in: it asks for it and the bar stays on the video tab
        ((ViewGroup) tabs).getChildAt(1).performClick();
        start.idle(0);
        // idle does not launch started activities, so the sign-in intent is still queued here.
        Intent signIn = shadowOf(start.app()).getNextStartedActivity();
        assertNotNull(signIn);
        assertTrue(signIn.getComponent().getClassName(), signIn.getComponent().getClassName().contains("login"));
        assertEquals(0, tabs.getCurrentTab());

        // a HeyTap data message with unread notices: the messages tab shows their count
        Robolectric.buildService(COSPushMessageService.class, new Intent().putExtra(PushService.EXTRA_TYPE, "spt")
                .putExtra(PushService.EXTRA_CONTENT, "{\"title\":\"{\\\"addCount\\\":0,\\\"noticeCount\\\":3}\","
                        + "\"content\":\"yiyi://main/msg?docId=auto_push_siyang_comment_reply_msg_count\"}")).create().startCommand(0, 1);
        start.idle(0);
        // The badge is the second child of tab 1's view.
        TextView dot = (TextView) ((ViewGroup) tabs.getTabView(1)).getChildAt(1);
        assertTrue(dot.isShown());
        assertEquals("3", dot.getText().toString());

        MainViewPager pager = main.findViewById(R.id.content_view_pager);
        // With the pager on page 1, back returns it to page 0 instead of finishing.
        pager.setCurrentItem(1, false); // the user page, as a swipe would
        start.pressBack(main);
        assertEquals(0, pager.getCurrentItem());

        start.idle(2500); // the clock of a fresh device starts near zero: the two seconds are counted from boot
        // This press opens the two-second window at about 2.5 s of device time, so the activity
        // stays open.
        start.pressBack(main);
        assertFalse(main.isFinishing());
        // SystemClock.sleep moves Robolectric's clock 500 ms, so the next press comes inside the
        // window and finishes the activity.
        SystemClock.sleep(500);
        start.pressBack(main);
        assertTrue(main.isFinishing());
    }
}
