// Stand-in for the tracing runtime's method recorder (served by no registry). Instrumented
// methods call i(id) on entry and o(id) on exit; each call writes one long into a ring of
// records: bit 63 = entry flag, bits 43..62 = method id, bits 0..42 = uptime in ms. sIndex is
// the next write position, read by reflection in com.mivetia.android.trace.CallStackTracer.
package com.tencent.matrix.trace.core;

import android.app.Activity;
import android.os.SystemClock;

public class AppMethodBeat {
    private static final int BUFFER_SIZE = 100 * 10000;
    private static final AppMethodBeat INSTANCE = new AppMethodBeat();
    private static final long[] sBuffer = new long[BUFFER_SIZE];
    private static int sIndex = 0;

    public static AppMethodBeat getInstance() {
        return INSTANCE;
    }

    /**
     * Records on every thread from the first call, unlike Matrix, which records only the main
     * thread's calls and only once tracing has started.
     */
    public static void i(int methodId) {
        record(methodId, true);
    }

    public static void o(int methodId) {
        record(methodId, false);
    }

    /** Marks an activity's window focus change; the recorder keeps no per-activity state. */
    public static void at(Activity activity, boolean isFocus) {
    }

    private static synchronized void record(int methodId, boolean isIn) {
        long time = SystemClock.uptimeMillis() & 0x7FFFFFFFFFFL;
        long data = (isIn ? 1L << 63 : 0L) | ((long) (methodId & 0xFFFFF) << 43) | time;
        sBuffer[sIndex] = data;
        sIndex = (sIndex + 1) % BUFFER_SIZE;
    }

    /** The records from start.index up to the current write position. */
    public synchronized long[] copyData(IndexRecord start) {
        int from = Math.max(0, Math.min(start.index, sIndex));
        long[] out = new long[sIndex - from];
        System.arraycopy(sBuffer, from, out, 0, out.length);
        return out;
    }

    public static final class IndexRecord {
        public int index;

        public IndexRecord(int index) {
            this.index = index;
        }
    }
}
