package com.dranolio.reading.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.dranolio.reading.social.share.ShareListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A share prepared by SocialShare runs in SocialShareActivity and reaches the target app. */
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

    private ActivityController<SocialShareActivity> runShareActivity() {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SocialShareActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(SocialShareActivity.class, started).create();
    }

    @Test
    public void linkToQqReachesQqThroughTheSystem() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);

        SocialShare.shareLink(app, 1, "A video", "http://127.0.0.1:8080/v/1", "Watch it", "http://127.0.0.1:8080/t.jpg", listener);
        ActivityController<SocialShareActivity> page = runShareActivity();

        Intent send = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mobileqq", send.getPackage());
        assertEquals("A video\nWatch it\nhttp://127.0.0.1:8080/v/1", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(List.of("success"), events);
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void wechatNotInstalledIsToldAndFails() {
        SocialShare.shareLink(app, 2, "A video", "http://127.0.0.1:8080/v/1", "Watch it", "http://127.0.0.1:8080/t.jpg", listener);
        ActivityController<SocialShareActivity> page = runShareActivity();

        assertEquals("未安装微信，请先安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("failure"), events);
        assertEquals(null, shadowOf(page.get()).getNextStartedActivity());
        assertTrue(page.get().isFinishing());
    }
}
