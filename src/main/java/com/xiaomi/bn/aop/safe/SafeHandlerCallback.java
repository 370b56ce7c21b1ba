/*
 * Wraps a Handler so that exceptions thrown while it handles a message are printed and swallowed.
 * The constructor captures the handler's existing callback by reflection, and handleMessage
 * forwards each message to that callback if one was found, else to the handler's own
 * handleMessage.
 */
package com.xiaomi.bn.aop.safe;

import android.os.Handler;
import android.os.Message;

import com.xiaomi.bn.aop.util.ReflectionUtil;

/**
 * base on try catch
 * 捕获 Handler 消息处理过程中异常的 Callback
 */
public class SafeHandlerCallback implements Handler.Callback {
    private Handler mHandler;
    private Handler.Callback mCallback;

    public SafeHandlerCallback(Handler handler) {
        mHandler = handler;
        // The original callback is read here, before ToastWrapper installs this object as the
        // handler's mCallback, so forwarding does not loop back into this wrapper.
        Object object = ReflectionUtil.getField(mHandler, "mCallback");
        if (object instanceof Handler.Callback) {
            mCallback = (Handler.Callback) object;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {

        try {
            if (mCallback != null) {
                mCallback.handleMessage(msg);
            } else if (mHandler != null) {
                mHandler.handleMessage(msg);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Returning true tells Handler.dispatchMessage that the message is consumed, so the
        // handler does not run its own handleMessage a second time.
        return true;
    }
}
