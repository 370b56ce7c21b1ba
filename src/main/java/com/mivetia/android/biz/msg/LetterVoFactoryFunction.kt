/*
 * Wraps MessageViewObjectFactory.createOfficialViewObject as a Kotlin function reference.
 * LetterListActivity casts it and hands it to ViewObjectCreatorAdapter as the factory for
 * OfficialMsg items. FunctionReference(4, receiver) records the arity and bound receiver, while
 * getOwner, name and getSignature describe the target to reflection. Each non-constant method
 * checks PatchProxy first and returns its result when supported.
 */
package com.mivetia.android.biz.msg

import android.content.Context

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.biz.msg.bean.OfficialMsg
import com.mivetia.android.biz.msg.vo.MessageViewObjectFactory
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import com.mivetia.android.core.ui.common_recycler_layout.registry.Marker

import kotlin.jvm.internal.FunctionReference
import kotlin.reflect.KDeclarationContainer

/**
 * A hand-written function reference to MessageViewObjectFactory.createOfficialViewObject, taking four
 * arguments.
 */
class LetterVoFactoryFunction(receiver: MessageViewObjectFactory) : FunctionReference(4, receiver),
        Function4<OfficialMsg, Context, ActionListenerProvider, Marker, Any?> {

    /**
     * Falls back to MessageViewObjectFactory's KClass as the owner when PatchProxy does not supply
     * one.
     */
    override fun getOwner(): KDeclarationContainer {
        AppMethodBeat.i(17789);
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 3462, arrayOf<Class<*>>(), KDeclarationContainer::class.java)
        val owner = if (result.isSupported) result.result as KDeclarationContainer else MessageViewObjectFactory::class
        AppMethodBeat.o(17789);
        return owner
    }

    /**
     * Must match the method name at the start of getSignature.
     */
    override val name: String
        get() = "createOfficialViewObject"

    /**
     * getOwner, getName and this JVM signature are what Kotlin reflection and reference equality
     * use. They must stay in step with the real createOfficialViewObject declaration.
     */
    override fun getSignature(): String {
        return "createOfficialViewObject(Lcom/mivetia/android/biz/msg/bean/OfficialMsg;Landroid/content/Context;Lcom/mivetia/android/core/ui/common_recycler_layout/dispatch/ActionListenerProvider;Lcom/mivetia/android/core/ui/common_recycler_layout/registry/Marker;)Lcom/mivetia/android/core/ui/common_recycler_layout/view_object/ViewObject;"
    }

    /**
     * Delegates straight to createOfficialViewObject. The receiver passed to the constructor is not used for
     * the call.
     */
    override fun invoke(p1: OfficialMsg, p2: Context, p3: ActionListenerProvider, p4: Marker): ViewObject<*> {
        AppMethodBeat.i(17788);
        val result = PatchProxy.proxy(arrayOf<Any>(p1, p2, p3, p4), this, changeQuickRedirect, false, 3461, arrayOf<Class<*>>(OfficialMsg::class.java, Context::class.java, ActionListenerProvider::class.java, Marker::class.java),
                        ViewObject::class.java)
        // A supported PatchProxy result is returned as the view object instead of calling the
        // factory.
        if (result.isSupported) {
            AppMethodBeat.o(17788);
            return result.result as ViewObject<*>
        }
        val ret = MessageViewObjectFactory.createOfficialViewObject(p1, p2, p3, p4)
        AppMethodBeat.o(17788);
        return ret
    }

    /**
     * Shared by every instance; while it is null, the PatchProxy checks fall through to the normal
     * bodies.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
