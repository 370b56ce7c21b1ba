/*
 * Shows one of three tutorial layouts chosen by the "extra_from" extra and closes when the user
 * taps the view with id empty_bg. onCreate reads the extra before setting the layout and then
 * wires up the tap. A value other than 1, 2 or 3 sets no layout, so empty_bg is not found and the
 * activity finishes at once.
 */
package com.xiaomi.bn.permission.guide.tutorial;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.xiaomi.bn.aop.AopAutoTrackHelper;
import com.xiaomi.bn.aop.activity.ActivityRecord;
import com.xiaomi.bn.aop.activity.IActivityStarter;
import com.xiaomi.bn.permission.R;

public class NormalAlertWindowPermissionTutorialActivity extends Activity implements IActivityStarter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Handler handler = new Handler();
    private Runnable finishRunnable = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 277, new Class[0], void.class).isSupported) {
                return;
            }
            // Closes the activity when run, unless PatchProxy redirects the call.
            finish();
        }
    };
    /**
     * Layout selector read from the intent; it is 0 when the extra is absent.
     */
    private int tutorialType;
    private ActivityRecord activityRecord = new ActivityRecord();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 272, new Class[]{Bundle.class}, void.class).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        tutorialType = getIntent().getIntExtra("extra_from", 0);
        showTutorialLayout();
        setupClickToDismiss();
    }

    private void setupClickToDismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 273, new Class[0], void.class).isSupported) {
            return;
        }
        View emptyBg = findViewById(R.id.empty_bg);
        // Example: with extra_from missing, tutorialType is 0, so showTutorialLayout sets no
        // content, findViewById returns null, and the activity finishes without showing anything.
        if (emptyBg == null) {
            finish();
            return;
        }
        emptyBg.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                // The click is reported to tracking on both the redirected and the normal path, so
                // every tap is counted exactly once.
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 278, new Class[]{View.class}, void.class).isSupported) {
                    AopAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                finish();
                AopAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void showTutorialLayout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 274, new Class[0], void.class).isSupported) {
            return;
        }
        // Each value maps to its own layout. Each layout needs a view with id empty_bg, or
        // setupClickToDismiss finishes the activity right after creation.
        if (tutorialType == 1) {
            setContentView(R.layout.activity_permission_choose_layout);
        } else if (tutorialType == 2) {
            setContentView(R.layout.activity_permission_intercept_layout);
        } else if (tutorialType == 3) {
            setContentView(R.layout.activity_permission_normal_layout);
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 275, new Class[0], void.class).isSupported) {
            return;
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 276, new Class[0], void.class).isSupported) {
            return;
        }
        super.onDestroy();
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
