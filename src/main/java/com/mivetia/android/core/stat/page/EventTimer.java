/*
 * Runs one timer at a time in static state: starting a different key stops the current one, and
 * stopping clears it. Start times come from SystemClock.elapsedRealtime, which keeps counting
 * through sleep and ignores wall-clock changes.
 */
package com.mivetia.android.core.stat.page;

import android.os.SystemClock;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <pre>
 *      desc   : 定义一个简易计时器
 * </pre>
 */
public class EventTimer {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * In single-threaded use this holds at most the current key's start time, because starting a
     * different key first stops and removes the current one.
     */
    private static Map<String, Long> startTimes;
    private static String currentKey;

    static {
        AppMethodBeat.i(19705);
        startTimes = new ConcurrentHashMap<>();
        AppMethodBeat.o(19705);
    }

    /**
     * Empty keys are ignored, and restarting the current key overwrites its start time. For
     * example, starting "a" and then "b" removes "a" and leaves only "b".
     */
    public static void startTimer(String key) {
        AppMethodBeat.i(19703);
        if (PatchProxy.proxy(new Object[]{key}, null, patchRedirect, true, 5378, new Class[]{String.class},
                Void.TYPE).isSupported) {
            AppMethodBeat.o(19703);
            return;
        }
        if (TextUtils.isEmpty(key)) {
            AppMethodBeat.o(19703);
            return;
        }
        if (currentKey != null && !currentKey.equals(key)) {
            stopTimer(currentKey);
        }
        startTimes.put(key, SystemClock.elapsedRealtime());
        currentKey = key;
        AppMethodBeat.o(19703);
    }

    /**
     * Removes the entry only when key is the current one; stopping any other key, or one never
     * started, changes nothing.
     */
    public static void stopTimer(String key) {
        AppMethodBeat.i(19704);
        if (PatchProxy.proxy(new Object[]{key}, null, patchRedirect, true, 5379, new Class[]{String.class},
                Void.TYPE).isSupported) {
            AppMethodBeat.o(19704);
            return;
        }
        if (TextUtils.isEmpty(key)) {
            AppMethodBeat.o(19704);
            return;
        }
        if (startTimes.get(key) == null) {
            AppMethodBeat.o(19704);
            return;
        }
        if (currentKey != null && currentKey.equals(key)) {
            startTimes.get(key).longValue();
            startTimes.remove(key);
            currentKey = null;
        } else {
            AppMethodBeat.o(19704);
            return;
        }
        AppMethodBeat.o(19704);
    }
}
