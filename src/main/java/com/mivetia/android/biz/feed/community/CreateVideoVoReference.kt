/*
 * Lets callers pass CommunityViewObjectFactory.createVideoViewObject around as a four-argument
 * function value that also carries Kotlin reflection metadata: owner, name and JVM signature. Each
 * invoke and getOwner call first asks the Robust PatchProxy whether a hot patch registered through
 * patchRedirect handles it. Only when no patch does so does the code fall through to the bound
 * factory or to the default owner. AppMethodBeat marks entry and exit on every return path, so the
 * Matrix trace stays balanced.
 */
package com.mivetia.android.biz.feed.community

import android.content.Context
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.biz.feed.community.bean.CommunityVideoItemBean
import com.mivetia.android.biz.feed.community.vo.CommunityViewObjectFactory
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import com.mivetia.android.core.ui.common_recycler_layout.registry.Marker
import kotlin.jvm.internal.FunctionReference
import kotlin.reflect.KDeclarationContainer

/**
 * Function reference bound to [CommunityViewObjectFactory.createVideoViewObject].
 */
internal class CreateVideoVoReference(receiver: CommunityViewObjectFactory) :
    FunctionReference(4, receiver),
    Function4<CommunityVideoItemBean, Context, ActionListenerProvider, Marker, ViewObject<*>> {

    override fun invoke(
        p1: CommunityVideoItemBean,
        p2: Context,
        p3: ActionListenerProvider,
        p4: Marker
    ): ViewObject<*> {
        // Both return paths below close this entry with AppMethodBeat.o using the same id, 15634.
        AppMethodBeat.i(15634)
        // Passing the companion's patchRedirect lets a patch installed there take over this call;
        // the index 1899 and the parameter and return classes describe the call to PatchProxy.
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any>(p1, p2, p3, p4), this, patchRedirect, false, 1899,
            arrayOf<Class<*>>(
                CommunityVideoItemBean::class.java,
                Context::class.java,
                ActionListenerProvider::class.java,
                Marker::class.java
            ),
            ViewObject::class.java
        )
        // A supported result means the patched body already ran, so createVideoViewObject on the receiver
        // is skipped.
        if (result.isSupported) {
            @Suppress("UNCHECKED_CAST")
            val patched = result.result as ViewObject<*>
            AppMethodBeat.o(15634)
            return patched
        }
        // receiver is the factory given to the constructor, so this cast holds for any instance
        // built through this class.
        val viewObject = (receiver as CommunityViewObjectFactory).createVideoViewObject(p1, p2, p3, p4)
        AppMethodBeat.o(15634)
        return viewObject
    }

    override fun getOwner(): KDeclarationContainer {
        AppMethodBeat.i(15635)
        // This is the same patch check as in invoke, but with no arguments and index 1900.
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any>(), this, patchRedirect, false, 1900,
            arrayOf<Class<*>>(), KDeclarationContainer::class.java
        )
        // Without a patch, the owner is the factory class, so reflection sees createVideoViewObject as its
        // member.
        val owner: KDeclarationContainer = if (result.isSupported) {
            result.result as KDeclarationContainer
        } else {
            CommunityViewObjectFactory::class
        }
        AppMethodBeat.o(15635)
        return owner
    }

    /**
     * The name is fixed and must match the method named in getSignature.
     */
    override fun getName(): String {
        return "createVideoViewObject"
    }

    /**
     * JVM descriptor of the target method; it must change together with the parameter and return
     * types of createVideoViewObject.
     */
    override fun getSignature(): String {
        return "createVideoViewObject(Lcom/mivetia/android/biz/feed/community/bean/CommunityVideoItemBean;Landroid/content/Context;Lcom/mivetia/android/core/ui/common_recycler_layout/dispatch/ActionListenerProvider;Lcom/mivetia/android/core/ui/common_recycler_layout/registry/Marker;)Lcom/mivetia/android/core/ui/common_recycler_layout/view_object/ViewObject;"
    }

    companion object {
        /**
         * Every instance shares this field; it is read when each call is made, so a patch assigned
         * later still takes effect.
         */
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
