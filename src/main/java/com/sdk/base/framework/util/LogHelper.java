/*
 * Supplies subclasses with logError, which writes a label and a value to the Android error log as
 * two arrow-prefixed lines, only when enabled is true. AppMethodBeat.i/o pairs bracket each method
 * for Matrix tracing.
 */
package com.sdk.base.framework.util;

import android.util.Log;

import com.sdk.base.framework.config.DebugConfig;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class LogHelper {
    static {
        AppMethodBeat.i(14231);
        LogHelper.class.getSimpleName();
        boolean debug = DebugConfig.isDebug;
        AppMethodBeat.o(14231);
    }

    protected static void logError(String tag, String label, Object value, boolean enabled) {
        AppMethodBeat.i(14230);
        if (enabled) {
            Log.e(tag, "==>" + label + "\n==>" + value);
        }
        AppMethodBeat.o(14230);
    }
}
