/*
 * Holds an unmodifiable list of two profile tab titles, built once when the object initializes,
 * between paired AppMethodBeat trace markers.
 */
package com.mivetia.android.biz.userinfo.fragment

import com.tencent.matrix.trace.core.AppMethodBeat
import java.util.Collections

/**
 *
 * @Description: 个人主页tab集合
 *
 */
object ProfileTabs {

    @JvmField
    val tabTitles: List<String>

    init {
        AppMethodBeat.i(18764)
        tabTitles = Collections.unmodifiableList(listOf("\u4f5c\u54c1",
            "\u70b9\u8d5e"))
        AppMethodBeat.o(18764)
    }
}
