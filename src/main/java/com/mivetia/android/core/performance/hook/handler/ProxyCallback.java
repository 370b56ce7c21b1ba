/*
 * Handler.Callback that chains to a handler's previous callback and then to the handler's own
 * handleMessage, mirroring Handler's dispatch order so subclasses can wrap the whole step.
 * Runnables posted to the handler are run by Handler before any callback and so bypass it.
 */
package com.mivetia.android.core.performance.hook.handler;

import android.os.Handler;
import android.os.Message;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.xiaomi.bn.aop.util.ReflectionUtil;

/**
 * @Description 异常保护的proxy代理对象 做到对callback的代理逻辑处理
 */
public class ProxyCallback implements Handler.Callback {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * 被hook 的handler
     */
    private Handler handler;

    /**
     * handler 原来的callback
     */
    private Handler.Callback originCallback;

    public ProxyCallback(Handler handler) {
        this.handler = handler;
        if (handler != null) {
            this.originCallback = (Handler.Callback) ReflectionUtil.getField(this.handler, "mCallback");
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{msg}, this, patchRedirect, false, 5079, new Class[]{Message.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        boolean ret = this.originCallback != null && this.originCallback.handleMessage(msg);
        // Returning true after calling handleMessage directly stops Handler from calling it a
        // second time; with a null handler the callback result is returned as is.
        if (ret || this.handler == null) {
            return ret;
        } else {
            this.handler.handleMessage(msg);
            return true;
        }
    }
}
