/*
 * Holds one process-wide launch timestamp, which stays zero until some caller sets it.
 */
package com.mivetia.android.biz.launch.startup

import com.tencent.matrix.trace.core.AppMethodBeat

object LaunchTimestamp {

    init {
        AppMethodBeat.i(17201)
        AppMethodBeat.o(17201)
    }

    @JvmStatic
    var timestamp: Long = 0

}
