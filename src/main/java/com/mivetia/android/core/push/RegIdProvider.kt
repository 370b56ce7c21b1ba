/*
 * Exposes the push registration id to other modules through the mediator's RegIdProvider interface
 * by delegating to PushManager.
 */
package com.mivetia.android.core.push

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.tencent.matrix.trace.core.AppMethodBeat

class RegIdProvider : com.mivetia.android.mediator.RegIdProvider {
    override fun getRegId(): String? {
        AppMethodBeat.i(19579);
        val proxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 5250, arrayOf<Class<*>>(), String::class.java)
        var result = (if (proxyResult.isSupported) {
            proxyResult.result as String?
        } else {
            // Without a Robust patch, the id comes straight from PushManager and may be null, so
            // callers must handle that.
            PushManager.getRegId()
        });
        AppMethodBeat.o(19579);
        return result;
    }

    companion object {

        /**
         * Robust补丁文件变更跳转引导类
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
