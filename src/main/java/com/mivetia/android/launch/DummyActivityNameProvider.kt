/*
 * Implements the mediator's DummyActivityNameProvider by returning the class name of
 * DummyActivity, unless PatchProxy supplies a different string.
 */
package com.mivetia.android.launch

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.biz.launch.DummyActivity
import com.mivetia.android.mediator.DummyActivityNameProvider as IDummyActivityNameProvider

class DummyActivityNameProvider : IDummyActivityNameProvider {
    override fun getDummyActivityName(): String {
        AppMethodBeat.i(21550)
        val proxyResult = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            changeQuickRedirect,
            false,
            7611,
            arrayOf<Class<*>>(),
            String::class.java
        )
        // When PatchProxy handles the call, its result is cast to String and returned instead.
        if (proxyResult.isSupported) {
            val string = (proxyResult.result as String)
            AppMethodBeat.o(21550)
            return string
        }
        // Class.name gives the fully qualified name, here
        // com.mivetia.android.biz.launch.DummyActivity.
        val dummyActivityName: String = DummyActivity::class.java.name
        AppMethodBeat.o(21550)
        return dummyActivityName
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
