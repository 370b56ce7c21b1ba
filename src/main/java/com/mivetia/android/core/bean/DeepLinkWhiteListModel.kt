/*
 * Immutable value pairing an optional host list with an optional package-name list.
 */
package com.mivetia.android.core.bean

import com.meituan.robust.ChangeQuickRedirect

data class DeepLinkWhiteListModel(val hostList:List<String>?, val packageList:List<String>?){
    companion object{
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
