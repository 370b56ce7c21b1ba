/*
 * Holds test-environment switches in a PrefStore under the "test" and "test_env_input" keys and
 * derives environment checks from them. A stored flag of 3 marks a test environment. For the
 * preview check, a nonzero flag decides directly (1 means preview), while 0 falls back to probing
 * a marker file on disk and caching the answer in previewFlag. isTestEnv combines both checks.
 */
package com.mivetia.android.core.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.mivetia.android.core.prefs.PrefStore;

import java.io.File;

public class TestEnvUtils {
    public static ChangeQuickRedirect changeQuickRedirect;
    // 0 = not checked yet, 1 = preview marker file present, 2 = absent
    private static int previewFlag;
    /**
     * One store shared by every accessor; the static block creates it before any method can run.
     */
    private static PrefStore testPrefs;

    static {
        AppMethodBeat.i(21481);
        previewFlag = 0;
        testPrefs = new PrefStore();
        AppMethodBeat.o(21481);
    }

    public static boolean isTestEnv() {
        AppMethodBeat.i(21473);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 7517, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            boolean booleanValue = (Boolean) result.result;
            AppMethodBeat.o(21473);
            return booleanValue;
        }
        // Example: flag 3 returns true through the first check, flag 0 with the marker file
        // present returns true through the preview check, and flag 2 returns false.
        boolean z = isTestFlagThree() || isPreviewNet();
        AppMethodBeat.o(21473);
        return z;
    }

    public static boolean isPreviewNet() {
        AppMethodBeat.i(21474);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 7518, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            boolean booleanValue = (Boolean) result.result;
            AppMethodBeat.o(21474);
            return booleanValue;
        }
        int flag = testPrefs.getInt("test", 0);
        // A manual flag overrides the file probe: 1 forces preview on, and any other nonzero
        // value, including 3, forces it off.
        if (flag != 0) {
            boolean z = flag == 1;
            AppMethodBeat.o(21474);
            return z;
        }
        // The file is normally probed only once, so later changes to it are not seen while the
        // cached value stands; setting the flag back to 0 reuses the cached answer.
        if (previewFlag == 0) {
            previewFlag = new File("/data/system/yiyi_net_preview").exists() ? 1 : 2;
        }
        boolean z2 = previewFlag == 1;
        AppMethodBeat.o(21474);
        return z2;
    }

    public static boolean isTestFlagThree() {
        AppMethodBeat.i(21475);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 7519, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            boolean booleanValue = (Boolean) result.result;
            AppMethodBeat.o(21475);
            return booleanValue;
        }
        boolean z = testPrefs.getInt("test", 0) == 3;
        AppMethodBeat.o(21475);
        return z;
    }

    public static void setTestFlag(int flag) {
        AppMethodBeat.i(21476);
        if (PatchProxy.proxy(new Object[]{new Integer(flag)}, null, changeQuickRedirect, true, 7521, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21476);
            return;
        }
        // Any int is stored; readers recognise 0, 1 and 3, and previewFlag is not reset here.
        testPrefs.putInt("test", flag);
        AppMethodBeat.o(21476);
    }

    public static int getTestFlag() {
        AppMethodBeat.i(21477);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 7522, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            int intValue = (Integer) result.result;
            AppMethodBeat.o(21477);
            return intValue;
        }
        int i = testPrefs.getInt("test", 0);
        AppMethodBeat.o(21477);
        return i;
    }

    public static boolean isTestFlagZero() {
        AppMethodBeat.i(21478);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 7523, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            boolean booleanValue = (Boolean) result.result;
            AppMethodBeat.o(21478);
            return booleanValue;
        }
        boolean z = testPrefs.getInt("test", 0) == 0;
        AppMethodBeat.o(21478);
        return z;
    }

    public static void setTestEnvInput(String testEnvInput) {
        AppMethodBeat.i(21479);
        if (PatchProxy.proxy(new Object[]{testEnvInput}, null, changeQuickRedirect, true, 7524, new Class[]{String.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21479);
            return;
        }
        testPrefs.putString("test_env_input", testEnvInput);
        AppMethodBeat.o(21479);
    }

    public static String getTestEnvInput() {
        AppMethodBeat.i(21480);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 7525, new Class[0], String.class);
        if (result.isSupported) {
            String str = (String) result.result;
            AppMethodBeat.o(21480);
            return str;
        }
        // Returns an empty string when nothing has been stored.
        String string = testPrefs.getString("test_env_input", "");
        AppMethodBeat.o(21480);
        return string;
    }
}
