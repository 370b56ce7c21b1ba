/*
 * Feeds outside links through StartApp and checks what DummyActivity routes. Each test first marks
 * the consent dialog as shown, so the dialog does not stand in the link's way. A yiyi link to an
 * allowed page starts MainActivity with ref=deeplink and FLAG_ACTIVITY_SINGLE_TOP while one to an
 * off-list page starts nothing; an https link on an allowed host opens CommonWebViewActivity with
 * ref=deeplink added to its url, and one on another host starts nothing.
 */
package com.mivetia.android.biz.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.mivetia.android.StartApp;
import com.mivetia.android.core.prefs.ProtocolDialogHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Links from outside: a whitelisted one is routed, one naming a page off the whitelist is not. */
@RunWith(RobolectricTestRunner.class)
public class DummyActivityTest {
    private final StartApp start = new StartApp();

    @Test
    public void routesAGoodLinkAndDropsAnOffListPage() {
        ProtocolDialogHelper.INSTANCE.markProtocolDialogShown();
        // openLink returns the activity it launched; only its type is checked, then that it
        // started nothing further.
        assertTrue(start.openLink("yiyi://main/commonWebView?url=https%3A%2F%2Fwww.elsewhere.example%2F") instanceof DummyActivity);
        assertNull(shadowOf(start.app()).getNextStartedActivity());

        start.openLink("yiyi://main/main");
        Intent main = shadowOf(start.app()).getNextStartedActivity();
        assertEquals("com.mivetia.android.MainActivity", main.getComponent().getClassName());
        assertEquals("deeplink", main.getData().getQueryParameter("ref"));
        // A bit test, so the flag counts as set whatever other flags the intent carries.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
    }

    @Test
    public void anAllowedWebLinkOpensTheCommonWebPageAndAnOffListOneNothing() {
        ProtocolDialogHelper.INSTANCE.markProtocolDialogShown();
        start.openLink("https://www.app.example/page");
        Intent web = shadowOf(start.app()).getNextStartedActivity();
        assertEquals("com.mivetia.android.webview.activity.CommonWebViewActivity", web.getComponent().getClassName());
        // The link had no query, so ref is added after a question mark.
        assertEquals("https://www.app.example/page?ref=deeplink", web.getStringExtra("url"));

        // An explicit view intent naming DummyActivity, here carrying a link on a host outside the
        // allowed set.
        start.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.elsewhere.example/page")).setClass(start.app(), DummyActivity.class));
        assertNull(shadowOf(start.app()).getNextStartedActivity());
    }
}
