package com.mivetia.android.mediator;

import android.app.Activity;

import androidx.core.util.Pair;

import io.reactivex.rxjava3.b.j;

/**
 * 通知界面接口
 */
public interface NotificationMediator {
    /**
     * 打开通知界面
     *
     * @param activity activity
     */
    j<Boolean> showOpenNotificationDialog(Activity activity);
    /**
     * 检查新消息状态
     */
    void checkMessageCountState(io.reactivex.rxjava3.e.e<Pair<Integer,Integer>> callBack);
}
