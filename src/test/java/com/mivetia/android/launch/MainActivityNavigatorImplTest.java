/*
 * Starts CommonWebViewActivity with a url, checkBack set to true and tab set to "messageTab", then
 * finishes it. The test expects that finishing started MainActivity and passed on the same tab
 * extra.
 */
package com.mivetia.android.launch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.mivetia.android.webview.activity.CommonWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A page opened from outside (checkBack) that finishes as its task's last screen leads to the main screen's tab. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityNavigatorImplTest {

    @Test
    public void finishingACheckBackPageOpensTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, CommonWebViewActivity.class).putExtra("url", "https://www.app.example/page")
                .putExtra("checkBack", true).putExtra("tab", "messageTab");
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
        // Setting up the page may itself record started activities; clearing them means the next
        // lookup returns only the start that finish() caused.
        shadowOf(app).clearNextStartedActivities();

        page.finish();
        Intent main = shadowOf(app).getNextStartedActivity();
        // The component is matched by its class name string.
        assertEquals("com.mivetia.android.MainActivity", main.getComponent().getClassName());
        assertEquals("messageTab", main.getStringExtra("tab"));
    }
}
