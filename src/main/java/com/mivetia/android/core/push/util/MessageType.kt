/*
 * Source-only marker annotation with no members; the compiler discards it.
 */
package com.mivetia.android.core.push.util

import com.tencent.matrix.trace.core.AppMethodBeat

@Retention(AnnotationRetention.SOURCE)
annotation class MessageType {
    companion object {
        init {
            AppMethodBeat.i(19615);
            AppMethodBeat.o(19615);
        }
    }
}
