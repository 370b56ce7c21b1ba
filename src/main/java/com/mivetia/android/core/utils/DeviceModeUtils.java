/*
 * Reads and writes a device mode integer kept in AppPrefs and interprets it: 0 counts as the
 * default mode, and isSpecialMode resolves 0 by asking DeviceUtils, maps 1 to false and every
 * other value to true. Each method first offers its call to PatchProxy and returns the patched
 * result when isSupported is set. Each method body is bracketed by AppMethodBeat.i and
 * AppMethodBeat.o with a per-method id, and every exit path calls o exactly once, so any new
 * return must do the same.
 */
package com.mivetia.android.core.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.mivetia.android.core.utils.DeviceUtils;
import com.mivetia.android.core.prefs.AppPrefs;

public class DeviceModeUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static int getMode() {
        AppMethodBeat.i(21469);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 7513, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            int intValue = (Integer) result.result;
            AppMethodBeat.o(21469);
            return intValue;
        }
        int miuiEnv = AppPrefs.getMiuiEnv();
        AppMethodBeat.o(21469);
        return miuiEnv;
    }

    /**
     * Stores the value without checking it; readers treat anything other than 0 and 1 as special.
     */
    public static void setMode(int mode) {
        AppMethodBeat.i(21470);
        if (PatchProxy.proxy(new Object[]{new Integer(mode)}, null, changeQuickRedirect, true, 7514, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21470);
        } else {
            AppPrefs.setMiuiEnv(mode);
            AppMethodBeat.o(21470);
        }
    }

    public static boolean isDefaultMode() {
        AppMethodBeat.i(21471);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 7515, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            boolean booleanValue = (Boolean) result.result;
            AppMethodBeat.o(21471);
            return booleanValue;
        }
        boolean z = getMode() == 0;
        AppMethodBeat.o(21471);
        return z;
    }

    public static boolean isSpecialMode() {
        AppMethodBeat.i(21472);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 7516, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            boolean booleanValue = (Boolean) result.result;
            AppMethodBeat.o(21472);
            return booleanValue;
        }
        // Example: a stored 2 returns true, a stored 1 returns false, and a stored 0 defers to the
        // device check.
        int mode = getMode();
        if (mode == 0) {
            boolean g = DeviceUtils.isSpecialDevice();
            AppMethodBeat.o(21472);
            return g;
        } else if (mode != 1) {
            AppMethodBeat.o(21472);
            return true;
        } else {
            AppMethodBeat.o(21472);
            return false;
        }
    }
}
