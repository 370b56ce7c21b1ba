/*
 * Drives share requests under Robolectric. Each test calls ShareUtils, which starts
 * SocialShareActivity, then checks what that activity started and what the shared listener
 * recorded. The listener appends "success" or "failure" to events, so comparing the whole list
 * shows both which callback ran and how many times.
 */
package com.dranolio.reading.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.dranolio.reading.social.share.ShareListener;
import com.mivetia.android.core.utils.ShareUtils;

import java.util.ArrayList;
import java.util.List;

import android.os.Looper;

import com.tencent.mmkv.MMKV;
import com.xiaomi.bn.utils.coreutils.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A share from the app (ShareUtils) runs in SocialShareActivity and reaches the target app. */
@RunWith(RobolectricTestRunner.class)
public class SocialShareTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private final ShareListener listener = new ShareListener() {
        @Override
        public void onSuccess() {
            events.add("success");
        }

        @Override
        public void onFailure(Exception e) {
            events.add("failure");
        }
    };

    /**
     * JUnit runs this before each test, so every test starts with MMKV and AppContext set up
     * against the Robolectric application.
     */
    @Before
    public void startApp() {
        // what the Application does at start
        MMKV.initialize(app);
        AppContext.init(app);
    }

    private ActivityController<SocialShareActivity> runShareActivity() {
        // getNextStartedActivity takes the intent ShareUtils started from the application off the
        // queue, and create() runs the activity's onCreate with that intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SocialShareActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(SocialShareActivity.class, started).create();
    }

    @Test
    public void linkToQqReachesQqThroughTheSystem() {
        // Registering this package info makes the target app count as installed for the shadow
        // package manager.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);

        ShareUtils.shareToQq("A video", "Watch it", "http://127.0.0.1:8080/v/1", "http://127.0.0.1:8080/t.jpg", listener);
        ActivityController<SocialShareActivity> page = runShareActivity();

        Intent send = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mobileqq", send.getPackage());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // Only the start of the text is fixed; the appChannel value added to the link's query is
        // left open.
        assertTrue(text, text.startsWith("A video\nWatch it\nhttp://127.0.0.1:8080/v/1?share=qq&appChannel="));
        assertEquals(List.of("success"), events);
        // Once it has handed off the send intent, the share activity finishes itself.
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void wechatNotInstalledIsToldAndNothingStarts() {
        ShareUtils.shareToWechat("A video", "Watch it", "http://127.0.0.1:8080/v/1", "http://127.0.0.1:8080/t.jpg", listener);
        // Idling the main looper runs posted work, so the toast has been shown before it is read;
        // no target app is installed in this test.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("未安装微信，请先安装微信", ShadowToast.getTextOfLatestToast());
        // Null shows that no activity was started at all, the share activity included.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
