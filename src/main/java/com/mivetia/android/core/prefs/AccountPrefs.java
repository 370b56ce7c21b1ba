/*
 * Persists the signed-in account's user id, user JSON, login cookies, business token and last
 * cookie check time through MmkvPrefs, all under the group "account_pref", so clear() can wipe
 * them in one call. Every public method except setLoggedIn first asks PatchProxy whether
 * quickRedirect supplies a replacement. If the result is supported, that result is used and the
 * stored value is not touched. AppMethodBeat.i and o bracket each such method with a matching id,
 * and o runs on every return path. isLoggedIn works out login state from the stored user id.
 */
package com.mivetia.android.core.prefs;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.mivetia.android.core.utils.storage.MmkvPrefs;

public class AccountPrefs {
    /**
     * In-memory flag written by setLoggedIn and reset by clear(). Because it is static and never
     * persisted, it starts as false in each new process.
     */
    private static boolean loggedIn = false;

    /**
     * Patch hook handed to every PatchProxy.proxy call in this class. When no patch is installed,
     * the proxy result is unsupported and the normal storage code below runs.
     */
    public static ChangeQuickRedirect quickRedirect;

    public static void setUserJson(String json) {
        AppMethodBeat.i(19505);
        if (PatchProxy.proxy(new Object[]{json}, null, quickRedirect, true, 5172, new Class[]{String.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19505);
        } else {
            MmkvPrefs.putString("account_pref", "user_json", json);
            AppMethodBeat.o(19505);
        }

    }

    public static String getUserJson() {
        AppMethodBeat.i(19506);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 5173, new Class[0], String.class);
        if (result.isSupported) {
            String str = (String) result.result;
            AppMethodBeat.o(19506);
            return str;
        } else {
            // A missing key falls back to "", which lets callers test it with isEmpty.
            String string3 = MmkvPrefs.getString("account_pref", "user_json", "");
            AppMethodBeat.o(19506);
            return string3;
        }
    }

    public static String getUserId() {
        AppMethodBeat.i(19507);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 5174, new Class[0], String.class);
        if (result.isSupported) {
            String str = (String) result.result;
            AppMethodBeat.o(19507);
            return str;
        } else {
            String string3 = MmkvPrefs.getString("account_pref", "user_id", "");
            AppMethodBeat.o(19507);
            return string3;
        }
    }

    public static void setUserId(String userId) {
        AppMethodBeat.i(19508);
        if (PatchProxy.proxy(new Object[]{userId}, null, quickRedirect, true, 5175, new Class[]{String.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19508);
        } else {
            MmkvPrefs.putString("account_pref", "user_id", userId);
            AppMethodBeat.o(19508);
        }

    }

    public static void setBusinessToken(String token) {
        AppMethodBeat.i(19509);
        if (PatchProxy.proxy(new Object[]{token}, null, quickRedirect, true, 5176, new Class[]{String.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19509);
        } else {
            MmkvPrefs.putString("account_pref", "business_token", token);
            AppMethodBeat.o(19509);
        }

    }

    public static void setLastCookieCheckTime(long time) {
        AppMethodBeat.i(19510);
        // The long is boxed into the argument array, while Long.TYPE tells the proxy that the
        // declared parameter is the primitive type.
        if (PatchProxy.proxy(new Object[]{new Long(time)}, null, quickRedirect, true, 5179, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19510);
        } else {
            MmkvPrefs.putLong("account_pref", "last_cookie_check_time", time);
            AppMethodBeat.o(19510);
        }

    }

    public static boolean isLoggedIn() {
        AppMethodBeat.i(19511);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 5180, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            boolean booleanValue = ((Boolean) result.result).booleanValue();
            AppMethodBeat.o(19511);
            return booleanValue;
        }
        // TextUtils.isEmpty treats both null and "" as empty, so an absent id, which getUserId
        // returns as "", reads as logged out. Because the check calls getUserId, a patched
        // getUserId also decides the answer here.
        boolean z = !TextUtils.isEmpty(getUserId());
        AppMethodBeat.o(19511);
        return z;
    }

    /**
     * Only updates the static field: it skips PatchProxy and tracing, and it writes nothing to
     * storage.
     */
    public static void setLoggedIn(boolean loggedIn) {
        AccountPrefs.loggedIn = loggedIn;
    }

    public static void setLoginCookies(String cookies) {
        AppMethodBeat.i(19512);
        if (PatchProxy.proxy(new Object[]{cookies}, null, quickRedirect, true, 5181, new Class[]{String.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19512);
        } else {
            MmkvPrefs.putString("account_pref", "login_cookies", cookies);
            AppMethodBeat.o(19512);
        }

    }

    public static String getLoginCookies() {
        AppMethodBeat.i(19513);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 5182, new Class[0], String.class);
        if (result.isSupported) {
            String str = (String) result.result;
            AppMethodBeat.o(19513);
            return str;
        } else {
            String string3 = MmkvPrefs.getString("account_pref", "login_cookies", "");
            AppMethodBeat.o(19513);
            return string3;
        }
    }

    public static void clear() {
        AppMethodBeat.i(19514);
        if (PatchProxy.proxy(new Object[0], null, quickRedirect, true, 5183, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(19514);
        } else {
            // Wipes every key in account_pref, including user_id, so isLoggedIn returns false
            // afterwards. It then also resets the in-memory flag.
            MmkvPrefs.clearAll("account_pref");
            loggedIn = false;
            AppMethodBeat.o(19514);
        }

    }
}
