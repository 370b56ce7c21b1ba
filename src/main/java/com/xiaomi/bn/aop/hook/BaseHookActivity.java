/*
 * Activity base whose back-press handling catches any exception from the default behaviour, prints
 * it, and reports it wrapped with the activity's class name.
 */
package com.xiaomi.bn.aop.hook;

import android.app.Activity;

import com.xiaomi.bn.aop.AopAutoTrackHelper;

/**
 * desc   : 上报一些崩溃的数据
 */
public class BaseHookActivity extends Activity {
    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        }
        catch (Exception e) {
            e.printStackTrace();
            AopAutoTrackHelper.trackException(new HookActivityException(getClass().getName(), e));
        }
    }
}
