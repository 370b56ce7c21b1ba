package com.mivetia.android.mediator;

import android.app.Activity;

import androidx.core.util.Pair;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * 通知界面接口
 */
public interface NotificationMediator {
    /**
     * 打开通知界面
     *
     * @param activity activity
     */
    Observable<Boolean> showOpenNotificationDialog(Activity activity);
    /**
     * 检查新消息状态
     */
    void checkMessageCountState(Consumer<Pair<Integer,Integer>> callBack);
}
