/*
 * Shows the user's works list, differing from the base list only in its empty-state message and
 * its path string.
 */
package com.mivetia.android.biz.userinfo.fragment

import com.meituan.robust.ChangeQuickRedirect
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.biz.userinfo.R

class MyProductListFragment : BaseProductListFragment() {

    override fun getEmptyMsgResId(): Int {
        return R.string.empty_tip_mine
    }

    override fun onDestroyView() {
        AppMethodBeat.i(18706)
        super.onDestroyView()
        AppMethodBeat.o(18706)
    }

    override fun getPath(): String {
        return "home-works-list"
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
