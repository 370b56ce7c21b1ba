/*
 * Robolectric tests for the overlay-permission guide. The routing activity first opens the system
 * overlay settings for this package and then starts the tutorial activity over them, which closes
 * on a tap. MiuiOverlayIntents is chosen by a system property.
 */
package com.xiaomi.bn.permission.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.xiaomi.bn.permission.R;
import com.xiaomi.bn.permission.guide.tutorial.NormalAlertWindowPermissionTutorialActivity;
import com.xiaomi.bn.permission.util.rom.MiuiOverlayIntents;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class PermissionTutorialRoutingActivityTest {

    @Test
    public void opensOverlaySettingsThenTheTutorialOverThemWhichATapCloses() {
        // The routing activity passes task 2 on to the tutorial as extra_from.
        Intent start = new Intent().putExtra("task", 2);
        Activity routing = Robolectric.buildActivity(PermissionTutorialRoutingActivity.class, start).setup().get();
        Intent settings = Shadows.shadowOf(routing).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + routing.getPackageName(), settings.getDataString());

        // Runs 600 ms of queued main-thread work, which covers the delayed start of the tutorial.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent tutorial = Shadows.shadowOf(routing).getNextStartedActivity();
        assertEquals(NormalAlertWindowPermissionTutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        assertEquals(2, tutorial.getIntExtra("extra_from", 0));

        Activity shown = Robolectric.buildActivity(NormalAlertWindowPermissionTutorialActivity.class, tutorial).setup().get();
        // A tap on the empty_bg area finishes the tutorial.
        shown.findViewById(R.id.empty_bg).performClick();
        assertTrue(shown.isFinishing());
    }

    @Test
    public void miuiIsDetectedFromItsSystemProperty() {
        // This property alone makes isApplicable() true, and createIntent() then returns the
        // APP_PERM_EDITOR action.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        assertTrue(MiuiOverlayIntents.isApplicable());
        Intent intent = MiuiOverlayIntents.createIntent(Robolectric.buildActivity(Activity.class).get());
        assertEquals("miui.intent.action.APP_PERM_EDITOR", intent.getAction());
    }
}
