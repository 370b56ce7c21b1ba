/*
 * Holds one global Boolean debug switch, which is set to false once, when the class initializes.
 */
package com.mivetia.android.core;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class CoreFlags {
    public static final Boolean debugEnabled;

    static {
        AppMethodBeat.i(18982);
        debugEnabled = false;
        AppMethodBeat.o(18982);

    }
}
