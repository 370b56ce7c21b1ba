package com.mivetia.android.biz.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
        assertTrue(start.openLink("yiyi://main/commonWebView?url=https%3A%2F%2Fwww.elsewhere.example%2F") instanceof DummyActivity);
        assertNull(shadowOf(start.app()).getNextStartedActivity());

        start.openLink("yiyi://main/main");
        Intent main = shadowOf(start.app()).getNextStartedActivity();
        assertEquals("com.mivetia.android.MainActivity", main.getComponent().getClassName());
        assertEquals("deeplink", main.getData().getQueryParameter("ref"));
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
    }
}
