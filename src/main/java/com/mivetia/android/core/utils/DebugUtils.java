/*
 * Answers build-level questions for the app: whether debug mode is on, whether a new-user debug
 * switch is set, the build number and the distribution channel. Debug mode comes from a same-day
 * flag in AppPrefs or from the DEBUG_MODE manifest meta-data, and the other three methods check it
 * first. Results from meta-data and channel lookups are kept in static fields, so later calls skip
 * the package and preference reads.
 */
package com.mivetia.android.core.utils;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.coreutils.AppContext;
import com.xiaomi.bn.utils.coreutils.DateUtils;
import com.xiaomi.bn.utils.coreutils.PackageUtils;
import com.mivetia.android.core.prefs.AppPrefs;

import java.io.File;

public class DebugUtils {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Cached result of the DEBUG_MODE meta-data check. It stays null until that meta-data is found
     * non-empty, so a missing value is read again on every call.
     */
    private static Boolean debugEnabled;
    /**
     * Cached BUILD_NUM meta-data; a null lookup leaves it null, and the next call tries again.
     */
    private static String buildNumber;
    /**
     * Cached channel, taken from AppPrefs or from the installed package, or set to "000" when the
     * package yields nothing.
     */
    private static String channel;

    public static boolean isDebugMode() {
        AppMethodBeat.i(21528);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 7581, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            boolean patched = ((Boolean) result.result).booleanValue();
            AppMethodBeat.o(21528);
            return patched;
        }
        // A cached meta-data answer wins even over the preference flag below.
        if (debugEnabled != null) {
            boolean enabled = debugEnabled.booleanValue();
            AppMethodBeat.o(21528);
            return enabled;
        }
        // A debug flag set in preferences only counts on the day stored with it; on any other day
        // the check falls through to the manifest.
        if (AppPrefs.isDebugMode() && DateUtils.isToday(AppPrefs.getDebugModeTime())) {
            AppMethodBeat.o(21528);
            return true;
        }
        String debugMode = "";
        try {
            debugMode = PackageUtils.getMetaDataString(AppContext.getContext(), "DEBUG_MODE");
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(debugMode)) {
            AppMethodBeat.o(21528);
            return false;
        }
        // Only the exact value "enabled" turns debug on; any other non-empty value is cached as
        // false.
        debugEnabled = debugMode.equals("enabled");
        boolean enabled = debugEnabled.booleanValue();
        AppMethodBeat.o(21528);
        return enabled;
    }

    public static boolean isNewUserDebug() {
        AppMethodBeat.i(21529);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 7582, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            boolean patched = ((Boolean) result.result).booleanValue();
            AppMethodBeat.o(21529);
            return patched;
        }
        // Both conditions must hold: debug mode is on and the marker file exists on the device.
        if (!isDebugMode() || !new File("/data/system/yiyi_debug_new_user").exists()) {
            AppMethodBeat.o(21529);
            return false;
        }
        AppMethodBeat.o(21529);
        return true;
    }

    public static String getBuildNumber() {
        AppMethodBeat.i(21530);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 7583, new Class[0], String.class);
        if (result.isSupported) {
            String patched = (String) result.result;
            AppMethodBeat.o(21530);
            return patched;
        } else if (!isDebugMode()) {
            AppMethodBeat.o(21530);
            return "";
        } else {
            if (buildNumber != null) {
                String cached = buildNumber;
                AppMethodBeat.o(21530);
                return cached;
            }
            try {
                Context context = AppContext.getContext();
                if (context != null) {
                    buildNumber = PackageUtils.getMetaDataString(context, "BUILD_NUM");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            String str = buildNumber;
            // A null build number is mapped to an empty string, so this method never returns null.
            String number = str == null ? "" : str;
            AppMethodBeat.o(21530);
            return number;
        }
    }

    // 调试模式或取不到渠道时使用默认渠道 "000"
    public static String getChannel() {
        String storeChannel;
        AppMethodBeat.i(21531);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 7584, new Class[0], String.class);
        if (result.isSupported) {
            String patched = (String) result.result;
            AppMethodBeat.o(21531);
            return patched;
        } else if (TestEnvUtils.isTestEnv()) {
            AppMethodBeat.o(21531);
            return "staging";
        } else {
            // Debug mode reports "000" without touching the cache or preferences.
            if (isDebugMode()) {
                AppMethodBeat.o(21531);
                return "000";
            }
            try {
                if (channel != null) {
                    storeChannel = channel;
                    AppMethodBeat.o(21531);
                    return storeChannel;
                }
                // A channel saved in preferences by an earlier lookup is reused; an empty one
                // falls through to reading the package.
                channel = AppPrefs.getAppChannel();
                if (!TextUtils.isEmpty(channel)) {
                    storeChannel = channel;
                    AppMethodBeat.o(21531);
                    return storeChannel;
                }
                Context c = AppContext.getContext();
                if (c != null) {
                    channel = getChannelFromContext(c);
                    if (!TextUtils.isEmpty(channel)) {
                        // Only a non-empty channel is persisted, so a later launch can skip the
                        // package read; the "000" fallback is kept in memory only.
                        AppPrefs.setAppChannel(channel);
                    } else {
                        channel = "000";
                    }
                    storeChannel = channel;
                } else {
                    storeChannel = "000";
                }
                AppMethodBeat.o(21531);
                return storeChannel;
            } catch (Throwable e) {
                e.printStackTrace();
                AppMethodBeat.o(21531);
                return "000";
            }
        }
    }

    /**
     * Reads the channel written into the installed package through the Walle reader, using the
     * application context; the caller treats a null or empty result as no channel.
     */
    private static String getChannelFromContext(Context ctx) {
        AppMethodBeat.i(21532);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ctx}, null, changeQuickRedirect, true, 7585, new Class[]{Context.class}, String.class);
        if (result.isSupported) {
            String patched = (String) result.result;
            AppMethodBeat.o(21532);
            return patched;
        }
        String appChannel = com.meituan.android.walle.WalleChannelReader.getChannel(ctx.getApplicationContext());
        AppMethodBeat.o(21532);
        return appChannel;
    }
}
