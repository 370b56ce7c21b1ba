/*
 * Builds the privacy page path once, when the object is first used, by appending a fixed suffix to
 * the configured host.
 */
package com.mivetia.android.biz.launch.links

import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.core.utils.UrlConfig

object LaunchLinks {

    val privacyPath: String

    init {
        AppMethodBeat.i(17202)
        privacyPath = UrlConfig.getHost() + "/privacy/"
        AppMethodBeat.o(17202)
    }

}
