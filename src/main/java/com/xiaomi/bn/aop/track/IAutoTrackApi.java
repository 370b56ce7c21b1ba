/*
 * Receives what the tracking code reports: named event data, caught exceptions and activity window
 * focus changes. EmptyAutoTrackApi is an implementation that only logs them.
 */
package com.xiaomi.bn.aop.track;

import android.app.Activity;

import com.xiaomi.bn.aop.activity.ActivityRecord;

import org.json.JSONObject;

/**
 * 统计API
 */

public interface IAutoTrackApi {
    /**
     * 统计数据
     *
     * @param project 统计项目
     * @param data    统计数据
     */
    void track(String project, JSONObject data);


    void trackException(final Throwable throwable);


    void trackActivityWindowFocusChanged(Activity activity, boolean hasFocus, ActivityRecord record);
}
