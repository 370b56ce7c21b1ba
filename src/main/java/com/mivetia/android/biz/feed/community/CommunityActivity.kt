/*
 * Hosts one CommunityFragment in the fl_container view, hands it the launching intent's extras as
 * arguments, and sets the status bar on creation. onCreate and getCachedView first offer the call
 * to Robust's PatchProxy through the shared companion patchRedirect, and run their own body only
 * when no patch handles it. Each traced method opens and closes with matching AppMethodBeat i and
 * o calls.
 */
package com.mivetia.android.biz.feed.community

import android.os.Bundle
import android.view.View
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.utils.coreutils.StatusBarUtils
import com.mivetia.android.biz.feed.R
import com.mivetia.android.mediator.activity.YYCheckBackActivity

class CommunityActivity : YYCheckBackActivity() {

    private lateinit var fragment: CommunityFragment


    override fun getLayoutId(): Int =
        R.layout.activity_community

    public override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(15434)
        // Robust hot-patch hook: a loaded patch may replace this method
        if (!PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, patchRedirect, false, 1770, arrayOf<Class<*>>(Bundle::class.java), Void.TYPE)!!.isSupported) {
            super.onCreate(savedInstanceState)
            StatusBarUtils.setStatusBarColor(this, 0, 0)
            StatusBarUtils.setLightStatusBar(this, false)
            val tr = supportFragmentManager.beginTransaction()
            // A fragment restored with the activity's saved state is reused rather than added again.
            this.fragment = supportFragmentManager.findFragmentById(R.id.fl_container) as? CommunityFragment ?: CommunityFragment()
            fragment.setArguments(intent.extras)
            if (!fragment.isAdded) tr.add(R.id.fl_container, fragment)
            // The change is committed even if the activity's state has already been saved, but it
            // may then be missing from that saved state.
            tr.commitAllowingStateLoss()
        }
        AppMethodBeat.o(15434)
    }

    private var viewCache: HashMap<Int?, View?>? = null
    /**
     * A patch's result is returned as is. Otherwise the view is found once and kept in a lazily
     * created map; a null lookup is stored but looked up again on the next call.
     */
    override fun getCachedView(id: Int): View? {
        AppMethodBeat.i(15435)
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(Integer.valueOf(id)), this, patchRedirect, false, 1771, arrayOf<Class<*>>(Integer.TYPE), View::class.java)!!
        if (result.isSupported) {
            val patchedView = result.result as View?
            AppMethodBeat.o(15435)
            return patchedView
        }
        if (viewCache == null)
            viewCache = HashMap()
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        AppMethodBeat.o(15435)
        return view
    }


    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Focus changes are reported to Matrix tracing after the default handling runs.
        AppMethodBeat.at(this, hasFocus)
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
