/*
 * Base activity that turns the inherited finish callback into a jump to the main screen, and that
 * keeps a lazily built cache of view lookups. Construction installs the callback. When the
 * callback receives an action string, it asks the router for a main-screen navigator and passes
 * this activity and the action to it. navigateToMain and getCachedView first ask PatchProxy
 * whether a patch handles the call, and return early if one does.
 */
package com.mivetia.android.mediator.activity

import android.view.View
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.sankuai.waimai.router.Router
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.core.ui.activity.CheckBackActivity
import com.mivetia.android.mediator.MainActivityNavigator
import io.reactivex.rxjava3.functions.Consumer
import java.util.HashMap

abstract class YYCheckBackActivity : CheckBackActivity() {

    companion object {
        /**
         * Redirect slot passed to PatchProxy by getCachedView; it stays null unless assigned
         * elsewhere.
         */
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Maps a view id to the result of findViewById; the map is created on the first getCachedView
     * call.
     */
    private var viewCache: HashMap<Int, View?>? = null

    init {
        finishCallback = object : Consumer<String> {
            // Shadows the companion field, so navigateToMain hands PatchProxy this object's own
            // slot.
            var quickRedirect: ChangeQuickRedirect? = null

            override fun accept(action: String) {
                AppMethodBeat.i(21559)
                navigateToMain(action)
                AppMethodBeat.o(21559)
            }

            /**
             * 跳转到主界面
             */
            fun navigateToMain(action: String?) {
                AppMethodBeat.i(21560)
                if (PatchProxy.proxy(arrayOf<Any?>(action), this, quickRedirect, false, 7619, arrayOf(String::class.java), Void.TYPE).isSupported) {
                    AppMethodBeat.o(21560)
                    return
                }
                // When the router returns no navigator, the action is dropped and no navigation
                // happens.
                val navigator: MainActivityNavigator? = Router.getService(MainActivityNavigator::class.java, "service_container")
                navigator?.gotoMainActivity(this@YYCheckBackActivity, action)
                AppMethodBeat.o(21560)
            }
        }
    }

    /**
     * findViewById, 简单的缓存一下
     */
    open fun getCachedView(viewId: Int): View? {
        val patchRedirect = PatchProxy.proxy(arrayOf<Any?>(viewId), this, quickRedirect, false, 7617, arrayOf(Int::class.javaPrimitiveType ?: Int::class.java), View::class.java)
        if (patchRedirect.isSupported) {
            return patchRedirect.result as View?
        }
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!!.get(viewId)
        // A null lookup is stored but still counts as a miss, so findViewById runs again on the
        // next call for that id.
        if (view == null) {
            view = findViewById<View?>(viewId)
            viewCache!!.put(viewId, view)
        }
        return view
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }
}
