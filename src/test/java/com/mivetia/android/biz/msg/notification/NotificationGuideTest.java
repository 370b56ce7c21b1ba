/*
 * Checks that the "service_message" mediator's open-notification dialog obeys the cold-start
 * counter kept by the "service_setting" guide controller. setUp registers routes, looks both
 * services up and turns notifications off on the shadow NotificationManager, which is the starting
 * condition for every case. The test then raises the counter, shows and cancels the dialog once,
 * and expects a second request in the same session to be refused.
 */
package com.mivetia.android.biz.msg.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.mivetia.android.biz.msg.R;
import com.mivetia.android.core.router.AppRoutes;
import com.mivetia.android.mediator.NotificationGuideController;
import com.mivetia.android.mediator.NotificationMediator;
import com.sankuai.waimai.router.Router;
import com.tencent.mmkv.MMKV;
import com.xiaomi.bn.utils.coreutils.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The open-notification dialog of "service_message" under the "service_setting" guide rules. */
@RunWith(RobolectricTestRunner.class)
public class NotificationGuideTest {
    private NotificationMediator mediator;
    private NotificationGuideController controller;
    private Activity activity;

    @Before
    public void setUp() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        AppContext.init(RuntimeEnvironment.getApplication());
        AppRoutes.registerServices();
        mediator = Router.getService(NotificationMediator.class, "service_message");
        controller = Router.getService(NotificationGuideController.class, "service_setting");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Shadows.shadowOf(nm).setNotificationsEnabled(false);
    }

    @Test
    public void dialogShowsAfterEnoughColdStartsAndOnlyOncePerSession() {
        // A count of 2 is not enough: the observable emits false at once and no dialog is built.
        controller.setColdStartCntAfterDisableNotification(2);
        assertEquals(Boolean.FALSE, mediator.showOpenNotificationDialog(activity).blockingFirst());

        // At 3 the dialog appears. The result is collected through subscribe, and exactly one
        // value has arrived once the cancel click has been processed on the main looper.
        controller.setColdStartCntAfterDisableNotification(3);
        List<Boolean> shown = new ArrayList<>();
        mediator.showOpenNotificationDialog(activity).subscribe(shown::add);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof NotificationGuideDialog);
        // Cancel counts as a close, so the controller's close count goes to 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shown.size());
        assertEquals(1, controller.getNotificationGuideCloseCount());

        // Same activity and the count is still 3, yet the answer is false: the dialog shows at
        // most once per session.
        assertEquals(Boolean.FALSE, mediator.showOpenNotificationDialog(activity).blockingFirst());
    }
}
