/*
 * Robolectric tests of the PermissionUtils request flow. The callback writes each call into calls,
 * so a test sees which of onGranted, onDenied and onResult fired and with which lists. An already
 * granted permission is answered at once; otherwise request() starts PermissionActivity, and its
 * onRequestPermissionsResult delivers the outcome.
 */
package com.xiaomi.bn.utils.coreutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    private final List<String> calls = new ArrayList<>();

    private final PermissionUtils.ResultCallback callback = new PermissionUtils.ResultCallback() {
        @Override
        public void onGranted() {
            calls.add("granted");
        }

        @Override
        public void onDenied(List<String> deniedList) {
            calls.add("denied " + deniedList);
        }

        @Override
        public void onResult(List<String> requestFailList, List<String> neverAskList, List<String> deniedList) {
            calls.add("result " + requestFailList + neverAskList + deniedList);
        }
    };

    @Test
    public void grantedPermissionGoesStraightToOnGranted() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // CAMERA is already granted, so no activity is started and only onGranted fires.
        PermissionUtils.create(Manifest.permission.CAMERA).addResultCallback(callback).request();
        assertEquals("[granted]", calls.toString());
    }

    @Test
    public void refusedPermissionComesBackThroughThePermissionActivityAsDenied() {
        Application app = RuntimeEnvironment.getApplication();
        PermissionUtils.create(Manifest.permission.CAMERA).addResultCallback(callback).request();
        // request() starts PermissionActivity through the application, and the test builds the
        // activity from that same intent.
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        PermissionUtils.PermissionActivity activity =
                Robolectric.buildActivity(PermissionUtils.PermissionActivity.class, started).setup().get();
        // -1 is PackageManager.PERMISSION_DENIED, so CAMERA is refused.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        String camera = Manifest.permission.CAMERA;
        // Only onResult fires: the fail list is empty and CAMERA is in both the never-ask and the
        // denied list, while onDenied is not called.
        assertEquals("[result [][" + camera + "][" + camera + "]]", calls.toString());
    }
}
