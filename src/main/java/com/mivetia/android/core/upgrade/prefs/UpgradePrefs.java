/*
 * Keeps upgrade settings in a PrefStore named upgrade_pref: whether in-app update is enabled, when
 * the version was last checked, and the forced-update version code, URL, message and package size.
 * Every accessor first offers the call to PatchProxy. If the result reports isSupported, the
 * accessor returns that result and skips storage; otherwise it reads or writes one key with a
 * fixed default. Each method wraps its body in AppMethodBeat.i and .o with the same number, and
 * each early return calls .o first, so the two calls stay paired.
 */
package com.mivetia.android.core.upgrade.prefs;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.mivetia.android.core.prefs.PrefStore;

public class UpgradePrefs {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created once in the static initializer, before any accessor can run, and shared by all of
     * them.
     */
    private static PrefStore prefs;

    static {
        AppMethodBeat.i(21419);
        prefs = new PrefStore("upgrade_pref");
        AppMethodBeat.o(21419);
    }

    public static boolean isInternalUpdateEnabled() {
        AppMethodBeat.i(21409);
        // With a patch active, the patched return value is unboxed and returned, and prefs is
        // never read.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 7411, new Class[0], boolean.class);
        if (result.isSupported) {
            boolean booleanValue = (Boolean) result.result;
            AppMethodBeat.o(21409);
            return booleanValue;
        }
        // Defaults to true, so in-app update counts as enabled until false is written.
        boolean enabled = prefs.getBoolean("internal_update_enable", true);
        AppMethodBeat.o(21409);
        return enabled;
    }

    public static void setInternalUpdateEnabled(boolean flag) {
        AppMethodBeat.i(21410);
        // The flag goes to the proxy boxed as a Byte of 1 or 0, while the declared parameter type
        // stays boolean.class.
        if (PatchProxy.proxy(new Object[]{new Byte(flag ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 7412,
                new Class[]{boolean.class}, void.class).isSupported) {
            AppMethodBeat.o(21410);
            return;
        }
        prefs.putBoolean("internal_update_enable", flag);
        AppMethodBeat.o(21410);
    }

    public static long getCheckVersionTime() {
        AppMethodBeat.i(21411);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 7413, new Class[0], long.class);
        if (result.isSupported) {
            long longValue = (Long) result.result;
            AppMethodBeat.o(21411);
            return longValue;
        }
        // Returns 0 when no check time has been saved yet.
        long checkVersionTime = prefs.getLong("check_version_time", 0);
        AppMethodBeat.o(21411);
        return checkVersionTime;
    }

    public static void setCheckVersionTime(long checkVersionTime) {
        AppMethodBeat.i(21412);
        if (PatchProxy.proxy(new Object[]{new Long(checkVersionTime)}, null, changeQuickRedirect, true, 7414,
                new Class[]{long.class}, void.class).isSupported) {
            AppMethodBeat.o(21412);
            return;
        }
        // The value written here is what getCheckVersionTime returns on its next call.
        prefs.putLong("check_version_time", checkVersionTime);
        AppMethodBeat.o(21412);
    }

    /**
     * Each forced-update field has its own key, so the version code, URL, message and size are set
     * by separate calls; nothing here writes them as a group.
     */
    public static void setForceUpdateVersionCode(long versionCode) {
        AppMethodBeat.i(21413);
        if (PatchProxy.proxy(new Object[]{new Long(versionCode)}, null, changeQuickRedirect, true, 7416,
                new Class[]{long.class}, void.class).isSupported) {
            AppMethodBeat.o(21413);
            return;
        }
        prefs.putLong("force_update_version_code", versionCode);
        AppMethodBeat.o(21413);
    }

    /**
     * Reads the force_update_version_code key that setForceUpdateVersionCode writes, and returns 0
     * if that key was never set.
     */
    public static long getUpdateVersionCode() {
        AppMethodBeat.i(21414);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 7417, new Class[0], long.class);
        if (result.isSupported) {
            long longValue = (Long) result.result;
            AppMethodBeat.o(21414);
            return longValue;
        }
        long versionCode = prefs.getLong("force_update_version_code", 0L);
        AppMethodBeat.o(21414);
        return versionCode;
    }

    public static String getUpdateVersionName() {
        AppMethodBeat.i(21415);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 7420, new Class[0], String.class);
        if (result.isSupported) {
            String patched = (String) result.result;
            AppMethodBeat.o(21415);
            return patched;
        }
        // Falls back to an empty string, not null, when update_version_name is absent.
        String versionName = prefs.getString("update_version_name", "");
        AppMethodBeat.o(21415);
        return versionName;
    }

    public static void setForceUpdateUrl(String url) {
        AppMethodBeat.i(21416);
        if (PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 7422,
                new Class[]{String.class}, void.class).isSupported) {
            AppMethodBeat.o(21416);
            return;
        }
        prefs.putString("force_update_url", url);
        AppMethodBeat.o(21416);
    }

    public static void setForceUpdateMessage(String message) {
        AppMethodBeat.i(21417);
        if (PatchProxy.proxy(new Object[]{message}, null, changeQuickRedirect, true, 7424,
                new Class[]{String.class}, void.class).isSupported) {
            AppMethodBeat.o(21417);
            return;
        }
        prefs.putString("force_update_message", message);
        AppMethodBeat.o(21417);
    }

    public static void setForceUpdatePkgSize(long size) {
        AppMethodBeat.i(21418);
        if (PatchProxy.proxy(new Object[]{new Long(size)}, null, changeQuickRedirect, true, 7426,
                new Class[]{long.class}, void.class).isSupported) {
            AppMethodBeat.o(21418);
            return;
        }
        prefs.putLong("force_update_pkg_size", size);
        AppMethodBeat.o(21418);
    }
}
