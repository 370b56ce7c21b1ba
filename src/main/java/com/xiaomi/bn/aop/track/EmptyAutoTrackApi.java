/*
 * An IAutoTrackApi that sends nothing anywhere: each call only writes a debug line through AopLog.
 * track uses the project name as the log tag and skips the call when either argument is null.
 */
package com.xiaomi.bn.aop.track;

import android.app.Activity;

import com.xiaomi.bn.aop.activity.ActivityRecord;
import com.xiaomi.bn.aop.util.AopLog;

import org.json.JSONObject;

public class EmptyAutoTrackApi implements IAutoTrackApi {
    @Override
    public void track(String project, JSONObject data) {
        if (project != null && data != null) {
            AopLog.d(project, data.toString());
        }
    }

    @Override
    public void trackException(Throwable throwable) {
        AopLog.d("EmptyAutoTrackApi", throwable.toString());
    }

    @Override
    public void trackActivityWindowFocusChanged(Activity activity, boolean hasFocus, ActivityRecord record) {
        AopLog.d("EmptyAutoTrackApi", "activity:" + activity + " hasFocus: " + hasFocus + " record: " + record);
    }


}
