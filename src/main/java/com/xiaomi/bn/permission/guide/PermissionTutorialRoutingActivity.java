/*
 * Acts as a blank springboard activity that sends the user to the system screen for granting
 * draw-over-other-apps permission and then, after a short delay, lays a tutorial activity on top
 * of it. onCreate or onNewIntent reads the "task" extra, and launchTutorial starts the settings
 * screen. scheduleFinish then posts message 1, so delayHandler later calls startTutorialActivity
 * with the stored task id. The activity closes itself through finishTutorial on the first touch,
 * on a restart, or on a resume that follows a pause, such as the user coming back from settings.
 * finishTutorial also drops any pending message 1.
 */
package com.xiaomi.bn.permission.guide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.xiaomi.bn.aop.AopAutoTrackHelper;
import com.xiaomi.bn.aop.activity.ActivityRecord;
import com.xiaomi.bn.aop.activity.IActivityStarter;
import com.xiaomi.bn.permission.util.ActivityLaunchUtils;

public class PermissionTutorialRoutingActivity extends Activity implements IActivityStarter {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Task id from the latest intent's "task" extra, 0 when absent; the handler reads this field
     * at delivery time, so a new intent that arrives before message 1 fires changes which tutorial
     * is shown.
     */
    private int taskId = 0;
    /**
     * Set in every onPause and cleared at the end of every onResume, so onResume finishes the
     * activity only when it comes back from a pause, not on the first resume after onCreate.
     */
    private boolean wasPaused = false;

    // Message 1 opens the tutorial on top of the permission settings screen
    private Handler delayHandler = new Handler(Looper.getMainLooper()) {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void handleMessage(Message msg) {
            // Like every patched method here, it returns early, skipping the body below, when
            // PatchProxy reports a supported redirect for this method's index.
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 264, new Class[]{Message.class}, void.class).isSupported) {
                return;
            }
            if (msg.what == 1) {
                // The handler runs on the main looper, so the tutorial launch happens on the UI
                // thread.
                startTutorialActivity(taskId);
            }
            super.handleMessage(msg);
        }
    };
    private ActivityRecord activityRecord = new ActivityRecord();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 249, new Class[]{Bundle.class}, void.class).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // An empty root with no background keeps the screen blank while the settings screen and
        // tutorial are launched over it.
        LinearLayout rootView = new LinearLayout(this);
        rootView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        rootView.setBackground(null);
        setContentView(rootView);
        applyTransparentStatusBar();
        // The launch intent goes through the same path that onNewIntent uses for later intents.
        handleIntent(getIntent());
    }

    private void applyTransparentStatusBar() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 250, new Class[0], void.class).isSupported) {
            return;
        }
        // From API 21 the status bar background is drawn by the app in transparent color with
        // content laid out behind it; older versions fall back to the translucent-status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * True once finish() has been called or the activity is destroyed; the launch methods check
     * this so nothing is started from a dying activity.
     */
    private boolean isFinishingOrDestroyed() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 251, new Class[0], boolean.class);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        boolean ret;
        if (isFinishing()) {
            ret = true;
        } else if (isDestroyed()) {
            ret = true;
        } else {
            ret = false;
        }
        return ret;
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 252, new Class[0], void.class).isSupported) {
            return;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 253, new Class[0], void.class).isSupported) {
            return;
        }
        super.onPause();
        wasPaused = true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 254, new Class[]{Intent.class}, void.class).isSupported) {
            return;
        }
        super.onNewIntent(intent);
        // Replaces the stored intent because handleIntent reads getIntent(), which would otherwise
        // still return the launch intent's extras.
        setIntent(intent);

        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 255, new Class[]{Intent.class}, void.class).isSupported) {
            return;
        }
        // An intent without extras leaves taskId and any pending message unchanged.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        taskId = getIntent().getIntExtra("task", 0);
        scheduleFinish(taskId);
    }

    private void scheduleFinish(int taskId) {
        if (PatchProxy.proxy(new Object[]{new Integer(taskId)}, this, changeQuickRedirect, false, 256, new Class[]{int.class}, void.class).isSupported) {
            return;
        }
        // A tutorial is queued only when the settings screen was started. With isLongDelayEnabled
        // returning false the message fires after 600 ms, otherwise after 1500 ms. A second intent
        // before delivery queues another message 1.
        if (launchTutorial(taskId)) {
            int forceTutorialDelayMs = 600;
            if (RoutingPolicy.isLongDelayEnabled(taskId)) {
                forceTutorialDelayMs = 1500;
            }
            delayHandler.sendEmptyMessageDelayed(1, forceTutorialDelayMs);
        }
    }

    private boolean launchTutorial(int taskId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(taskId)}, this, changeQuickRedirect, false, 257,
                new Class[]{int.class}, boolean.class);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        Intent overlayIntent = null;
        // A null intent, whether the policy disables the tutorial or the builder returns none,
        // finishes this activity and returns false, so scheduleFinish queues nothing.
        boolean isTutorialEnabled = RoutingPolicy.isTutorialEnabled(taskId);
        if (isTutorialEnabled) {
            overlayIntent = TutorialIntents.createOverlayPermissionIntent(getApplicationContext());
        }
        if (overlayIntent == null) {
            finishTutorial();
            return false;
        }
        // Returns false without calling finish again when the activity is already on its way out.
        if (isFinishingOrDestroyed()) {
            return false;
        }
        // These flags are added to those the builder set, which is NEW_TASK on API 23 and above.
        // NO_ANIMATION makes the jump to settings appear without a transition.
        overlayIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
            Intent.FLAG_ACTIVITY_NO_ANIMATION);
        try {
            startActivity(overlayIntent);
        } catch (Exception e) {

            // If the direct launch throws, it retries from the application context with NEW_TASK,
            // which a non-activity context requires, and returns whatever the helper reports.
            e.printStackTrace();
            overlayIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return ActivityLaunchUtils.startActivitySafely(getApplicationContext(), overlayIntent);
        }
        return true;
    }

    private void startTutorialActivity(int taskId) {
        if (PatchProxy.proxy(new Object[]{new Integer(taskId)}, this, changeQuickRedirect, false, 258, new Class[]{int.class}, void.class).isSupported) {
            return;
        }
        // The delayed message may arrive after the user has moved on, so nothing is launched once
        // the activity is finishing or destroyed.
        if (isFinishingOrDestroyed()) {
            return;
        }
        Intent tutorialIntent = null;
        if (RoutingPolicy.isTutorialEnabled(taskId)) {
            tutorialIntent = TutorialIntents.createTutorialIntent(getBaseContext(), taskId);
        }
        if (isFinishingOrDestroyed()) {
            return;
        }
        if (tutorialIntent != null) {
            // Opens the tutorial over the settings screen without a transition.
            tutorialIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(tutorialIntent);
        }
    }

    @Override
    public void onPostResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 259, new Class[0], void.class).isSupported) {
            return;
        }
        super.onPostResume();
    }

    @Override
    public void onRestart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 260, new Class[0], void.class).isSupported) {
            return;
        }
        super.onRestart();
        // A restart means the activity came back to the front after being stopped, for example
        // after leaving settings, so routing is over.
        finishTutorial();
    }

    private void finishTutorial() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 261, new Class[0], void.class).isSupported) {
            return;
        }
        // Clearing message 1 before finishing stops a pending tutorial launch from firing after
        // the activity is gone.
        delayHandler.removeMessages(1);
        this.finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 262,
                new Class[]{MotionEvent.class}, boolean.class);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // A touch down anywhere on the blank screen closes it; returning false leaves the event
        // unconsumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            finishTutorial();
        }
        return false;
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 263, new Class[0], void.class).isSupported) {
            return;
        }
        super.onResume();
        // Example: on the first resume after onCreate, wasPaused is false and nothing happens. On
        // a resume after the settings screen paused the activity, wasPaused is true and the
        // activity finishes.
        if (wasPaused) {
            finishTutorial();
        }
        wasPaused = false;
    }


    @Override
    public ActivityRecord getActivityRecord() {
        return activityRecord;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AopAutoTrackHelper.onActivityWindowFocusChanged(this,hasFocus);
    }
}
