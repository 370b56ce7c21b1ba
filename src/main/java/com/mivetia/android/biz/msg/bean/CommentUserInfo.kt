/*
 * Holds the id, name, image URL and nullable thumbnail head icon of a commenting user; every field
 * is mutable and defaults to an empty string.
 */
package com.mivetia.android.biz.msg.bean

import com.meituan.robust.ChangeQuickRedirect
import com.tencent.matrix.trace.core.AppMethodBeat

/**
 * 评论用户信息
 */
data class CommentUserInfo(
    var id: String = "",
    var name: String = "",
    var imgUrl: String = "",
    var thumbnailHeadIcon: String? = ""
) {
    init {
        AppMethodBeat.i(17852)
        AppMethodBeat.o(17852)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
