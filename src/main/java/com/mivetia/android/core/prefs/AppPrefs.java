/*
 * Reads and writes device- and app-level settings through one shared PrefStore built in the static
 * initializer: device ids, debug mode, channel, version strings, launch times and the
 * permission-dialog state. Each accessor first offers its call to PatchProxy with quickRedirect. A
 * supported result is cast to the return type and returned without touching the store; otherwise
 * the store is read or written under a fixed key. AppMethodBeat.i and o mark entry and each exit
 * with a matching id. Getters supply their own fallbacks, so a missing key becomes "", 0, false,
 * 1800 or true depending on the key, except two getters that rely on PrefStore's own default.
 */
package com.mivetia.android.core.prefs;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class AppPrefs {
    /**
     * Patch hook passed to every PatchProxy.proxy call in this class. When no patch is installed,
     * the accessors fall through to the store.
     */
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Single store instance shared by all accessors. The static initializer builds it, so it
     * exists before any static method runs.
     */
    private static PrefStore store;

    static {
        AppMethodBeat.i(19564);
        store = new PrefStore();
        AppMethodBeat.o(19564);
    }

    public static String getImei() {
        AppMethodBeat.i(19532);
        // When result.isSupported is true, result.result is cast to String and returned, and the
        // "imei1" key is never read.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 5200, new Class[0], String.class);
        if (result.isSupported) {
            String str = (String) result.result;
            AppMethodBeat.o(19532);
            return str;
        } else {
            // An absent "imei1" value comes back as the "" fallback.
            String str2 = store.getString("imei1", "");
            AppMethodBeat.o(19532);
            return str2;
        }
    }


    public static void setEidFromServer(String eid) {
        AppMethodBeat.i(19533);
        if (PatchProxy.proxy(new Object[]{eid}, null, quickRedirect, true, 5205, new Class[]{String.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19533);
        } else {
            // Kept under its own key, separate from "deviceId", so setDeviceId and
            // setEidFromServer never overwrite each other.
            store.putString("eid_from_server", eid);
            AppMethodBeat.o(19533);
        }

    }

    public static String getEidFromServer() {
        AppMethodBeat.i(19534);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 5206, new Class[0], String.class);
        if (result.isSupported) {
            String str = (String) result.result;
            AppMethodBeat.o(19534);
            return str;
        } else {
            String str2 = store.getString("eid_from_server", "");
            AppMethodBeat.o(19534);
            return str2;
        }
    }

    public static void setDeviceId(String deviceId) {
        AppMethodBeat.i(19535);
        if (PatchProxy.proxy(new Object[]{deviceId}, null, quickRedirect, true, 5209, new Class[]{String.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19535);
        } else {
            // Written under "deviceId", the same key getDeviceId reads with a "" fallback. A null
            // argument is handed to the store as is.
            store.putString("deviceId", deviceId);
            AppMethodBeat.o(19535);
        }

    }

    public static String getDeviceId() {
        AppMethodBeat.i(19536);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 5210, new Class[0], String.class);
        if (result.isSupported) {
            String str = (String) result.result;
            AppMethodBeat.o(19536);
            return str;
        } else {
            String string = store.getString("deviceId", "");
            AppMethodBeat.o(19536);
            return string;
        }
    }

    public static void setNewDevice(boolean isNewDevice) {
        AppMethodBeat.i(19537);
        // The boolean is boxed as a Byte of 1 or 0 for the argument array, while Boolean.TYPE
        // still declares the parameter as boolean to the proxy. The other boolean setters below
        // use the same pattern.
        if (PatchProxy.proxy(new Object[]{new Byte(isNewDevice ? (byte) 1 : (byte) 0)}, null, quickRedirect, true, 5211, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19537);
        } else {
            store.putBoolean("isNewDevice", isNewDevice);
            AppMethodBeat.o(19537);
        }

    }

    public static boolean isNewDevice() {
        AppMethodBeat.i(19538);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 5212, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            boolean booleanValue = ((Boolean) result.result).booleanValue();
            AppMethodBeat.o(19538);
            return booleanValue;
        }
        // Uses the one-argument getBoolean, so an unset flag yields whatever PrefStore returns by
        // default, not a fallback chosen here.
        boolean booleanValue2 = store.getBoolean("isNewDevice");
        AppMethodBeat.o(19538);
        return booleanValue2;
    }



    public static void setMiuiEnv(int env) {
        AppMethodBeat.i(19539);
        if (PatchProxy.proxy(new Object[]{new Integer(env)}, null, quickRedirect, true, 5213, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19539);
        } else {
            store.putInt("miuiEnv", env);
            AppMethodBeat.o(19539);
        }

    }

    public static int getMiuiEnv() {
        AppMethodBeat.i(19540);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 5214, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            int intValue = ((Integer) result.result).intValue();
            AppMethodBeat.o(19540);
            return intValue;
        }
        // Returns 0 until setMiuiEnv stores a value.
        int i = store.getInt("miuiEnv", 0);
        AppMethodBeat.o(19540);
        return i;
    }

    public static void setDebugModeTime(long time) {
        AppMethodBeat.i(19541);
        if (PatchProxy.proxy(new Object[]{new Long(time)}, null, quickRedirect, true, 5215, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19541);
        } else {
            // The long is boxed into the argument array for the proxy and stored unchanged under
            // "debug_mode_time".
            store.putLong("debug_mode_time", time);
            AppMethodBeat.o(19541);
        }

    }

    public static long getDebugModeTime() {
        AppMethodBeat.i(19542);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 5216, new Class[0], Long.TYPE);
        if (result.isSupported) {
            long longValue = ((Long) result.result).longValue();
            AppMethodBeat.o(19542);
            return longValue;
        }
        // Returns 0 when nothing has been stored under "debug_mode_time".
        long j = store.getLong("debug_mode_time", 0L);
        AppMethodBeat.o(19542);
        return j;
    }

    public static boolean isDebugMode() {
        AppMethodBeat.i(19543);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 5217, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            boolean booleanValue = ((Boolean) result.result).booleanValue();
            AppMethodBeat.o(19543);
            return booleanValue;
        }
        // Defaults to false, so debug mode stays off until setDebugMode(true) is stored. This
        // stored value is separate from CoreFlags.debugEnabled.
        boolean booleanValue2 = store.getBoolean("debug_mode", false);
        AppMethodBeat.o(19543);
        return booleanValue2;
    }

    public static void setDebugMode(Boolean open) {
        AppMethodBeat.i(19544);
        if (PatchProxy.proxy(new Object[]{open}, null, quickRedirect, true, 5218, new Class[]{Boolean.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19544);
        } else {
            // Unboxes the Boolean, so passing null throws NullPointerException here unless a patch
            // already handled the call.
            store.putBoolean("debug_mode", open.booleanValue());
            AppMethodBeat.o(19544);
        }

    }

    public static String getAppChannel() {
        AppMethodBeat.i(19545);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 5219, new Class[0], String.class);
        if (result.isSupported) {
            String str = (String) result.result;
            AppMethodBeat.o(19545);
            return str;
        } else {
            // Empty string until setAppChannel has written a channel.
            String str2 = store.getString("app_channel", "");
            AppMethodBeat.o(19545);
            return str2;
        }
    }

    public static void setAppChannel(String channel) {
        AppMethodBeat.i(19546);
        if (PatchProxy.proxy(new Object[]{channel}, null, quickRedirect, true, 5220, new Class[]{String.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19546);
        } else {
            store.putString("app_channel", channel);
            AppMethodBeat.o(19546);
        }

    }

    public static boolean isShowPermissionDialog() {
        AppMethodBeat.i(19547);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 5221, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            boolean booleanValue = ((Boolean) result.result).booleanValue();
            AppMethodBeat.o(19547);
            return booleanValue;
        }
        // Returns false until setShowPermissionDialog(true) is stored. The time of showing is
        // tracked separately, by recordPermissionDialogTime.
        boolean booleanValue2 = store.getBoolean("show_permission_dialog", false);
        AppMethodBeat.o(19547);
        return booleanValue2;
    }

    public static void recordPermissionDialogTime() {
        AppMethodBeat.i(19548);
        if (PatchProxy.proxy(new Object[0], null, quickRedirect, true, 5222, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(19548);
        } else {
            // Stamps wall-clock milliseconds from System.currentTimeMillis, the same clock that
            // isPermissionDialogExpired compares against.
            store.putLong("show_permission_dialog_time", System.currentTimeMillis());
            AppMethodBeat.o(19548);
        }

    }

    // duration is given in hours
    public static boolean isPermissionDialogExpired(int duration) {
        AppMethodBeat.i(19549);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(duration)}, null, quickRedirect, true, 5223, new Class[]{Integer.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            boolean booleanValue = ((Boolean) result.result).booleanValue();
            AppMethodBeat.o(19549);
            return booleanValue;
        }
        // duration is widened to long before the multiplication. In int, anything above 596 hours
        // would overflow: 597 * 3,600,000 is past 2,147,483,647. For example, duration 24 gives
        // 24*60*60*1000 = 86,400,000 ms, and the dialog counts as expired only when strictly more
        // than that has passed since the recorded time. With duration 0, any elapsed millisecond
        // is enough. If no time was ever recorded, the result depends on the default of
        // PrefStore's one-argument getLong.
        boolean z = System.currentTimeMillis() - store.getLong("show_permission_dialog_time") > ((long) duration) * 60 * 60 * 1000;
        AppMethodBeat.o(19549);
        return z;
    }

    public static void setShowPermissionDialog(boolean showPermissionDialog) {
        AppMethodBeat.i(19550);
        if (PatchProxy.proxy(new Object[]{new Byte(showPermissionDialog ? (byte) 1 : (byte) 0)}, null, quickRedirect, true, 5224, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19550);
        } else {
            // Changes only the flag and records no time, so recordPermissionDialogTime must be
            // called separately before isPermissionDialogExpired can measure from this showing.
            store.putBoolean("show_permission_dialog", showPermissionDialog);
            AppMethodBeat.o(19550);
        }

    }

    public static void setLastVersion(String version) {
        AppMethodBeat.i(19551);
        if (PatchProxy.proxy(new Object[]{version}, null, quickRedirect, true, 5227, new Class[]{String.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19551);
        } else {
            // Stored independently of current_version. Nothing here copies one value into the
            // other, so each must be set by its own call.
            store.putString("last_version", version);
            AppMethodBeat.o(19551);
        }

    }

    public static String getLastVersion() {
        AppMethodBeat.i(19552);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 5228, new Class[0], String.class);
        if (result.isSupported) {
            String str = (String) result.result;
            AppMethodBeat.o(19552);
            return str;
        } else {
            String string = store.getString("last_version", "");
            AppMethodBeat.o(19552);
            return string;
        }
    }

    public static void setCurrentVersion(String version) {
        AppMethodBeat.i(19553);
        if (PatchProxy.proxy(new Object[]{version}, null, quickRedirect, true, 5229, new Class[]{String.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19553);
        } else {
            // Overwrites any earlier value under "current_version" without reading it first.
            store.putString("current_version", version);
            AppMethodBeat.o(19553);
        }

    }

    public static String getCurrentVersion() {
        AppMethodBeat.i(19554);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 5230, new Class[0], String.class);
        if (result.isSupported) {
            String str = (String) result.result;
            AppMethodBeat.o(19554);
            return str;
        } else {
            String string = store.getString("current_version", "");
            AppMethodBeat.o(19554);
            return string;
        }
    }

    public static int getRestartAppInSecond() {
        AppMethodBeat.i(19555);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 5232, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            int intValue = ((Integer) result.result).intValue();
            AppMethodBeat.o(19555);
            return intValue;
        }
        // Falls back to 1800 seconds, which is 30 minutes, when the key has never been written.
        int i = store.getInt("restart_app_in_second", 1800);
        AppMethodBeat.o(19555);
        return i;
    }

    public static void setFirstLaunchAppTime(long time) {
        AppMethodBeat.i(19556);
        if (PatchProxy.proxy(new Object[]{new Long(time)}, null, quickRedirect, true, 5233, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19556);
        } else {
            // The long is boxed for the proxy and stored unchanged. A second call replaces the
            // first value.
            store.putLong("first_launch_app_time", time);
            AppMethodBeat.o(19556);
        }

    }

    public static long getFirstLaunchAppTime() {
        AppMethodBeat.i(19557);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 5234, new Class[0], Long.TYPE);
        if (result.isSupported) {
            long longValue = ((Long) result.result).longValue();
            AppMethodBeat.o(19557);
            return longValue;
        }
        // Returns 0 until setFirstLaunchAppTime stores a time.
        long j = store.getLong("first_launch_app_time", 0L);
        AppMethodBeat.o(19557);
        return j;
    }

    public static long getTodayFirstLaunchAppTime() {
        AppMethodBeat.i(19558);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 5235, new Class[0], Long.TYPE);
        if (result.isSupported) {
            long longValue = ((Long) result.result).longValue();
            AppMethodBeat.o(19558);
            return longValue;
        }
        // Returns only the last value stored under "today_first_launch_app_time". Nothing here
        // checks whether it belongs to the current day, so callers must compare and reset it
        // themselves.
        long j = store.getLong("today_first_launch_app_time", 0L);
        AppMethodBeat.o(19558);
        return j;
    }

    public static void setTodayFirstLaunchAppTime(long time) {
        AppMethodBeat.i(19559);
        if (PatchProxy.proxy(new Object[]{new Long(time)}, null, quickRedirect, true, 5236, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19559);
        } else {
            // Overwrites the stored value unconditionally, with no check against the time already
            // kept.
            store.putLong("today_first_launch_app_time", time);
            AppMethodBeat.o(19559);
        }

    }

    public static void setFirstTimeIntoApp(boolean flag) {
        AppMethodBeat.i(19560);
        if (PatchProxy.proxy(new Object[]{new Byte(flag ? (byte) 1 : (byte) 0)}, null, quickRedirect, true, 5237, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19560);
        } else {
            store.putBoolean("first_time_into_app", flag);
            AppMethodBeat.o(19560);
        }

    }

    public static boolean isFirstTimeIntoApp() {
        AppMethodBeat.i(19561);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 5238, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            boolean booleanValue = ((Boolean) result.result).booleanValue();
            AppMethodBeat.o(19561);
            return booleanValue;
        }
        // Defaults to true, so an empty store reads as the first entry until
        // setFirstTimeIntoApp(false) is stored.
        boolean booleanValue2 = store.getBoolean("first_time_into_app", true);
        AppMethodBeat.o(19561);
        return booleanValue2;
    }

    public static boolean isWebOfflineSwitch() {
        AppMethodBeat.i(19562);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 5239, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            boolean booleanValue = ((Boolean) result.result).booleanValue();
            AppMethodBeat.o(19562);
            return booleanValue;
        }
        // Defaults to true: the switch is on unless false has been stored.
        boolean booleanValue2 = store.getBoolean("web_offline_switch", true);
        AppMethodBeat.o(19562);
        return booleanValue2;
    }

    public static void setWebOfflineSwitch(boolean min) {
        AppMethodBeat.i(19563);
        if (PatchProxy.proxy(new Object[]{new Byte(min ? (byte) 1 : (byte) 0)}, null, quickRedirect, true, 5240, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19563);
        } else {
            // The parameter min is the new switch value and is written as is.
            store.putBoolean("web_offline_switch", min);
            AppMethodBeat.o(19563);
        }

    }
}
