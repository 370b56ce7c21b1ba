/*
 * Base listener for per-call network events: intermediate events are logged with cost and call
 * hash by default, and subclasses must handle the final HttpEventData.
 */
package com.xiaomi.bn.aop.okhttp;

import com.xiaomi.bn.aop.util.AopLog;

/**
 * desc   : okHttp 网络请求监听的数据
 */
public abstract class AbsCallEventListener {
    public void onReceiveCallEvent(int hashCode, RecordingEventListener.CallEvent event, long totalCost) {
        AopLog.d("onReceiveCallEvent", "eventName: " + event.getName() + "; costTime: " + totalCost
                + " hash: " + event.getCallHash());
    }

    public abstract void onReceiveCallEventEnd(int callHash, HttpEventData eventData);
}
