/*
 * Forwards a click to onNoDoubleClick only when more than MIN_CLICK_TIME milliseconds have passed
 * since the last accepted click.
 */
package com.sdk.mobile.manager.login;

import android.view.View;

import com.xiaomi.bn.aop.AopAutoTrackHelper;

public abstract class NoDoubleClickListener implements View.OnClickListener {

    // 两次点击按钮之间的点击间隔不能少于1000毫秒
    public static final int MIN_CLICK_TIME = 1000;

    private long lastClickTime = 0;
    
    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Taking the absolute value also accepts a click after the system clock moves backward by
        // more than a second.
        if (Math.abs(currentTime - lastClickTime) > MIN_CLICK_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
        // Tracking runs on every click, including suppressed ones.
        AopAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 实现防重复点击功能的点击响应函数
     */
    public abstract void onNoDoubleClick(View v);
}
