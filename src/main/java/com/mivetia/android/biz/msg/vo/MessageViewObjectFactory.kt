/*
 * Turns message models into list view objects: an OfficialMsg becomes a LetterViewObject and an
 * InteractiveMsg becomes an InteractiveMsgViewObject, each given the context, action listener
 * provider and marker unchanged. Both factory methods first pass their arguments to PatchProxy
 * with the shared changeQuickRedirect. When that reports isSupported, its result is cast to
 * ViewObject and returned in place of the default construction. Otherwise, a new view object is
 * built on every call, and nothing is cached between calls.
 */
package com.mivetia.android.biz.msg.vo

import android.content.Context
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.biz.msg.bean.InteractiveMsg
import com.mivetia.android.biz.msg.bean.OfficialMsg
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider
import com.mivetia.android.core.ui.common_recycler_layout.registry.Marker
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject

object MessageViewObjectFactory {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    init {
        AppMethodBeat.i(17997)
        AppMethodBeat.o(17997)
    }

    @JvmStatic
    fun createOfficialViewObject(model: OfficialMsg, context: Context, actionDelegateFactory: ActionListenerProvider, viewObjectFactory: Marker): ViewObject<*> {
        AppMethodBeat.i(17995)
        // The receiver is null and the static flag is true because the method is exposed as a
        // static through @JvmStatic.
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(model, context, actionDelegateFactory, viewObjectFactory), null, changeQuickRedirect, true, 3585, arrayOf<Class<*>?>(OfficialMsg::class.java, Context::class.java, ActionListenerProvider::class.java, Marker::class.java), ViewObject::class.java)
        if (result.isSupported) {
            // The cast throws if the redirected result is not a ViewObject.
            val patched = result.result as ViewObject<*>
            AppMethodBeat.o(17995)
            return patched
        }
        val viewObject: ViewObject<*> = LetterViewObject(context, model, actionDelegateFactory, viewObjectFactory)
        AppMethodBeat.o(17995)
        return viewObject
    }

    @JvmStatic
    fun createInteractiveViewObject(model: InteractiveMsg, context: Context, actionDelegateFactory: ActionListenerProvider, viewObjectFactory: Marker): ViewObject<*> {
        AppMethodBeat.i(17996)
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(model, context, actionDelegateFactory, viewObjectFactory), null, changeQuickRedirect, true, 3586, arrayOf<Class<*>?>(InteractiveMsg::class.java, Context::class.java, ActionListenerProvider::class.java, Marker::class.java), ViewObject::class.java)
        if (result.isSupported) {
            val patched = result.result as ViewObject<*>
            AppMethodBeat.o(17996)
            return patched
        }
        val viewObject: ViewObject<*> = InteractiveMsgViewObject(context, model, actionDelegateFactory, viewObjectFactory)
        AppMethodBeat.o(17996)
        return viewObject
    }
}
