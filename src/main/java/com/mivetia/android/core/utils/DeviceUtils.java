/*
 * Collects device and app identity data: an OS version string, several device identifiers, the SIM
 * operator, display metrics and the network type. getDeviceInfoJson packs all of these into one
 * JSON string. getAndroidId is the centre of the identifier chain. It reads a stored value first,
 * then falls back to the system ANDROID_ID, and finally to a UUID built from build fields in
 * getUniqueAndroidId, saving the result so later calls return the same id. Operator text and
 * display metrics are cached in static fields after the first lookup, and the Context is captured
 * once when the class loads. Most methods open with a Robust patch check and bracket their work
 * with AppMethodBeat enter and exit calls that share one id, which must stay paired on every
 * return path.
 */
package com.mivetia.android.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.gson.JsonObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.coreutils.AppContext;
import com.xiaomi.bn.utils.coreutils.DeviceInfoUtils;
import com.xiaomi.bn.utils.coreutils.PackageUtils;
import com.xiaomi.bn.utils.coreutils.PermissionUtils;
import com.xiaomi.bn.utils.coreutils.SystemPropertyUtils;
import com.xiaomi.bn.utils.crypto.Md5Utils;
import com.mivetia.android.core.prefs.PrefStore;
import com.mivetia.android.core.utils.storage.MmkvPrefs;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * All members are static, so the class keeps no per-instance state.
 */
public class DeviceUtils extends DeviceInfoUtils {
    /**
     * Passed to every PatchProxy.proxy call below; the result of that call decides whether a
     * method's own body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Filled by getDisplayMetrics on first use and reused afterwards without being measured again.
     */
    private static DisplayMetrics displayMetrics;
    /**
     * Null until getOperator finishes once. After that it holds either one operator code or two
     * comma-separated codes, with unknown in any empty slot.
     */
    private static String operatorCache;
    /**
     * Application context captured in the static initializer. Only getOperator reads this field;
     * the other methods call AppContext.getContext() each time.
     */
    private static Context context;
    // ANDROID_ID values that are not accepted as a device id
    private static final List<String> invalidAndroidIds;

    static {
        // Class initialization is traced the same way as the methods, with one id on entry and
        // exit.
        AppMethodBeat.i(21445);
        context = AppContext.getContext();
        // The list is wrapped as unmodifiable so the blocklist cannot change at run time;
        // getAndroidId checks a system value against it before accepting it.
        invalidAndroidIds = Collections.unmodifiableList(
                Arrays.asList("9774d56d682e549c", "a5f5faddde9e9f02", "8e17f7422b35fbea", "9dbb4be9edde48f6"));
        AppMethodBeat.o(21445);
    }

    public static String getOsVersion() {
        AppMethodBeat.i(21430);
        // If the Robust proxy reports the call as supported, its result replaces the body below.
        // The same pattern, each with its own id, opens the other methods here.
        PatchProxyResult result = PatchProxy.proxy(
                new Object[0], (Object) null, changeQuickRedirect, true, 7466, new Class[0], String.class);
        if (result.isSupported) {
            String proxied = (String) result.result;
            AppMethodBeat.o(21430);
            return proxied;
        }

        // A non-empty MIUI version name selects the combined format; otherwise the plain Android
        // release is returned.
        String incremental = SystemPropertyUtils.getSystemProperty("ro.miui.ui.version.name");
        String osVersion = TextUtils.isEmpty(incremental) ? Build.VERSION.RELEASE : (incremental + "." + Build.VERSION.INCREMENTAL);
        AppMethodBeat.o(21430);
        return osVersion;
    }

    public static String getAndroidId() {
        AppMethodBeat.i(21431);
        PatchProxyResult result = PatchProxy.proxy(
                new Object[0], (Object) null, changeQuickRedirect, true, 7467, new Class[0], String.class);
        if (result.isSupported) {
            String proxied = (String) result.result;
            AppMethodBeat.o(21431);
            return proxied;
        }

        // This branch runs only in new-user debug mode and only when the READ_PHONE_STATE request
        // returns false. It returns a hashed id and writes nothing to the android_id preference.
        if (DebugUtils.isNewUserDebug() && !PermissionUtils.request("android.permission.READ_PHONE_STATE")) {
            // getRandomUuid persists its UUID, so this MD5 stays the same on repeated calls until
            // that stored value is cleared.
            String randomId = Md5Utils.md5String(getRandomUuid());
            AppMethodBeat.o(21431);
            return randomId;
        } else {
            // On the normal path, the first call stores an id under android_id, and later calls
            // return that stored string without asking the system again.
            PrefStore prefStore = new PrefStore();
            String androidId = prefStore.getString("android_id", "");
            if (TextUtils.isEmpty(androidId)) {
                androidId = getSystemAndroidId();
                // An empty system value, or one on the blocklist, is replaced by the MD5 of the
                // build-derived UUID, so a blocked value is not stored.
                if (TextUtils.isEmpty(androidId) || invalidAndroidIds.contains(androidId)) {
                    androidId = Md5Utils.md5String(getUniqueAndroidId());
                }

                // The value is written whether it came from the system or from the fallback, which
                // fixes the id for as long as this preference is kept.
                prefStore.putString("android_id", androidId);
            }

            AppMethodBeat.o(21431);
            return androidId;
        }
    }

    public static String getUniqueAndroidId() {
        AppMethodBeat.i(21432);
        PatchProxyResult result = PatchProxy.proxy(
                new Object[0], (Object) null, changeQuickRedirect, true, 7468, new Class[0], String.class);
        if (result.isSupported) {
            String proxied = (String) result.result;
            AppMethodBeat.o(21432);
            return proxied;
        }

        // The id is kept under unique_android_id in the common_pref MMKV store; once present it is
        // returned unchanged.
        String uuid = MmkvPrefs.getMmkv("common_pref").getString("unique_android_id", "");
        if (TextUtils.isEmpty(uuid)) {
            // The low half comes from the serial plus the system ANDROID_ID. If that id is null,
            // string concatenation appends the text null instead of failing.
            String id = Build.SERIAL + getSystemAndroidId();
            // The high half hashes a fixed prefix followed by seven digits, each one a build
            // field's length mod 10. For example, a brand of length 6 contributes 6 and a model of
            // length 12 contributes 2.
            String prefix = "ISLAND_UNIQUE_PREFIX"
                    + Build.BOARD.length() % 10
                    + Build.BRAND.length() % 10
                    + Build.CPU_ABI.length() % 10
                    + Build.DEVICE.length() % 10
                    + Build.MANUFACTURER.length() % 10
                    + Build.MODEL.length() % 10
                    + Build.PRODUCT.length() % 10;
            // Each int hash is widened, with sign extension, into one long half of the UUID.
            // Because every input is derived from device data, the same device with an unchanged
            // serial and ANDROID_ID yields the same string again.
            UUID deviceUuid = new UUID(prefix.hashCode(), id.hashCode());
            uuid = deviceUuid.toString();
            MmkvPrefs.getMmkv("common_pref")
                    .putString("unique_android_id", uuid);
        }

        AppMethodBeat.o(21432);
        return uuid;
    }

    public static String getSettingsAndroidId() {
        AppMethodBeat.i(21433);
        PatchProxyResult result = PatchProxy.proxy(
                new Object[0], (Object) null, changeQuickRedirect, true, 7469, new Class[0], String.class);
        if (result.isSupported) {
            String proxied = (String) result.result;
            AppMethodBeat.o(21433);
            return proxied;
        }

        // Reads ANDROID_ID from Settings.Secure and returns it as is, without the lower-casing or
        // blocklist check that getAndroidId applies.
        String androidId = android.provider.Settings.Secure.getString(AppContext.getContext().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        AppMethodBeat.o(21433);
        return androidId;
    }

    private static String getSystemAndroidId() {
        AppMethodBeat.i(21434);
        PatchProxyResult result = PatchProxy.proxy(
                new Object[0], (Object) null, changeQuickRedirect, true, 7470, new Class[0], String.class);
        if (result.isSupported) {
            String proxied = (String) result.result;
            AppMethodBeat.o(21434);
            return proxied;
        }

        // Reads from Settings.System using the ANDROID_ID key name. Any non-empty value is
        // lower-cased, so the blocklist comparison in getAndroidId does not depend on letter case.
        String androidId = android.provider.Settings.System.getString(AppContext.getContext().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            androidId = androidId.toLowerCase();
        }

        AppMethodBeat.o(21434);
        return androidId;
    }

    public static String getRandomUuid() {
        AppMethodBeat.i(21435);
        PatchProxyResult result = PatchProxy.proxy(
                new Object[0], (Object) null, changeQuickRedirect, true, 7471, new Class[0], String.class);
        if (result.isSupported) {
            String proxied = (String) result.result;
            AppMethodBeat.o(21435);
            return proxied;
        }

        // Generated once with UUID.randomUUID and kept under random_uuid in common_pref, so every
        // later call returns the same string.
        String uuid = MmkvPrefs.getString(
                "common_pref", "random_uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            MmkvPrefs.putString(
                    "common_pref", "random_uuid", uuid);
        }

        AppMethodBeat.o(21435);
        return uuid;
    }

    public static String getDeviceInfoJson() {
        AppMethodBeat.i(21436);
        PatchProxyResult result = PatchProxy.proxy(
                new Object[0], (Object) null, changeQuickRedirect, true, 7472, new Class[0], String.class);
        if (result.isSupported) {
            String proxied = (String) result.result;
            AppMethodBeat.o(21436);
            return proxied;
        }

        JsonObject payload = new JsonObject();

        String json;
        // Any Throwable from a getter, such as getOperator, discards the whole object and yields
        // an empty string rather than partial JSON.
        try {
            payload.addProperty("device", Build.DEVICE);
            payload.addProperty("model", Build.MODEL);
            payload.addProperty("product", Build.PRODUCT);
            payload.addProperty("version_release", Build.VERSION.RELEASE);
            payload.addProperty("version_incremental", Build.VERSION.INCREMENTAL);
            payload.addProperty("os_version", getOsVersion());
            payload.addProperty("version_name", PackageUtils.getVersionName());
            payload.addProperty("version_code", PackageUtils.getAppVersionCode());
            payload.addProperty("package_name", AppContext.getContext().getPackageName());
            payload.addProperty("channel", DebugUtils.getChannel());
            // getDisplayMetrics is called three times but measures only once, because it returns
            // the cached DisplayMetrics instance.
            payload.addProperty("screen_width", String.valueOf(getDisplayMetrics().widthPixels));
            payload.addProperty("screen_height", String.valueOf(getDisplayMetrics().heightPixels));
            payload.addProperty("screen_density", String.valueOf(getDisplayMetrics().densityDpi));
            payload.addProperty("operator", getOperator());
            // device_hash is the value from getAndroidId, so it matches the androidId field added
            // further down. This first call may also store the id in preferences as a side effect.
            payload.addProperty("device_hash", getDeviceHash());
            // The miui_version key is always present: it holds the incremental build on MIUI and
            // an empty string elsewhere.
            if (isMiui()) {
                payload.addProperty("miui_version", Build.VERSION.INCREMENTAL);
            } else {
                payload.addProperty("miui_version", "");
            }

            NetworkInfo networkInfo = getActiveNetworkInfo();
            // With no active network, nt and snt are left out entirely rather than sent empty.
            if (networkInfo != null) {
                payload.addProperty("nt", networkInfo.getTypeName());
                payload.addProperty("snt", networkInfo.getSubtypeName());
            }

            payload.addProperty("oaid", IdentifierHolder.getOaid());
            // imei holds an MD5 of the device id, or an empty string when no device id is
            // available.
            payload.addProperty("imei", getImei());
            payload.addProperty("androidId", getAndroidId());
            json = payload.toString();
        } catch (Throwable t) {
            t.printStackTrace();
            json = "";
        }

        AppMethodBeat.o(21436);
        return json;
    }

    public static String getOperator() {
        AppMethodBeat.i(21437);
        PatchProxyResult result = PatchProxy.proxy(
                new Object[0], (Object) null, changeQuickRedirect, true, 7473, new Class[0], String.class);
        if (result.isSupported) {
            String proxied = (String) result.result;
            AppMethodBeat.o(21437);
            return proxied;
        }

        // A non-null cache is returned even if it was built while no SIM was present, so the value
        // stays fixed for as long as the class stays loaded.
        if (operatorCache != null) {
            String cached = operatorCache;
            AppMethodBeat.o(21437);
            return cached;
        } else {
            StringBuilder builder = new StringBuilder();
            TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

            Object operator1;
            Object operator2;
            // The dual-SIM method is looked up by reflection. If it does not exist on this device,
            // the lookup throws and the catch uses the single-SIM operator instead.
            try {
                // 双卡支持
                Method method = TelephonyManager.class.getMethod("getSimOperatorGemini",int.class);
                // Slot indices 0 and 1 fill the first and second comma-separated parts of the
                // cached string.
                operator1 = method.invoke(manager, 0 );
                operator2 = method.invoke(manager, 1);
            } catch (Exception e) {
                // 单卡支持
                String operator = manager.getSimOperator();
                if (TextUtils.isEmpty(operator)) {
                    operator = "unknown";
                }
                // The single-SIM result is cached as well, so later calls skip the reflection
                // attempt.
                operatorCache = operator;
                AppMethodBeat.o(21437);
                return operator;
            }

            // Each slot becomes its own text or unknown. For example, a first slot of 46001 and an
            // empty second slot give 46001,unknown.
            if (TextUtils.isEmpty(operator1.toString())) {
                builder.append("unknown");
                builder.append(",");
            } else {
                builder.append(operator1.toString());
                builder.append(",");
            }

            if (TextUtils.isEmpty(operator2.toString())) {
                builder.append("unknown");
            } else {
                builder.append(operator2.toString());
            }

            operatorCache = builder.toString();

            String operators = operatorCache;
            AppMethodBeat.o(21437);
            return operators;
        }
    }

    private static DisplayMetrics getDisplayMetrics() {
        AppMethodBeat.i(21438);
        PatchProxyResult result = PatchProxy.proxy(
                new Object[0], (Object) null, changeQuickRedirect, true, 7474, new Class[0], DisplayMetrics.class);
        if (result.isSupported) {
            DisplayMetrics proxied = (DisplayMetrics) result.result;
            AppMethodBeat.o(21438);
            return proxied;
        }

        // The first call measures the default display into a new object. Later calls hand back
        // that same instance, so callers must not modify it.
        if (displayMetrics == null) {
            displayMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(displayMetrics);
        }

        DisplayMetrics metrics = displayMetrics;
        AppMethodBeat.o(21438);
        return metrics;
    }

    public static String getImei() {
        AppMethodBeat.i(21442);
        PatchProxyResult result = PatchProxy.proxy(
                new Object[0], (Object) null, changeQuickRedirect, true, 7478, new Class[0], String.class);
        if (result.isSupported) {
            String proxied = (String) result.result;
            AppMethodBeat.o(21442);
            return proxied;
        }

        // An empty device id yields an empty string instead of the MD5 of an empty string.
        String deviceId = getDeviceId();
        String imei = TextUtils.isEmpty(deviceId) ? "" : Md5Utils.md5String(deviceId);
        AppMethodBeat.o(21442);
        return imei;
    }

    private static NetworkInfo getActiveNetworkInfo() {
        AppMethodBeat.i(21440);
        PatchProxyResult result = PatchProxy.proxy(
                new Object[0], (Object) null, changeQuickRedirect, true, 7476, new Class[0], NetworkInfo.class);
        if (result.isSupported) {
            NetworkInfo proxied = (NetworkInfo) result.result;
            AppMethodBeat.o(21440);
            return proxied;
        }

        ConnectivityManager cm = (ConnectivityManager) AppContext.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a lack of any active network both return null, which
        // getDeviceInfoJson checks before reading type names.
        NetworkInfo networkInfo = cm == null ? null : cm.getActiveNetworkInfo();
        AppMethodBeat.o(21440);
        return networkInfo;
    }

    public static boolean isMiui() {
        AppMethodBeat.i(21441);
        PatchProxyResult result = PatchProxy.proxy(
                new Object[0], (Object) null, changeQuickRedirect, true, 7477, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            boolean proxied = (Boolean) result.result;
            AppMethodBeat.o(21441);
            return proxied;
        }

        // The answer comes from DeviceModeUtils.isSpecialMode, not from the version property read
        // in getOsVersion.
        boolean miui = DeviceModeUtils.isSpecialMode();
        AppMethodBeat.o(21441);
        return miui;
    }

    /**
     * Whether the system is MIUI, read from its version property; the stored mode does not count
     * here (isMiui asks the mode first, which comes back to this check).
     */
    public static boolean isSpecialDevice() {
        // Uses the same property as getOsVersion, so the two agree on whether the combined version
        // format applies.
        return !TextUtils.isEmpty(SystemPropertyUtils.getSystemProperty("ro.miui.ui.version.name"));
    }

    public static String getDeviceId() {
        AppMethodBeat.i(21443);
        PatchProxyResult result = PatchProxy.proxy(
                new Object[0], (Object) null, changeQuickRedirect, true, 7479, new Class[0], String.class);
        if (result.isSupported) {
            String proxied = (String) result.result;
            AppMethodBeat.o(21443);
            return proxied;
        }

        // On MIUI the MIUI device id is tried first; an empty result falls through to the
        // telephony id.
        if (isMiui()) {
            String value = DeviceInfoUtils.getMiuiDeviceId();
            if (!TextUtils.isEmpty(value)) {
                AppMethodBeat.o(21443);
                return value;
            }
        }

        String deviceId = DeviceInfoUtils.getTelephonyDeviceId();
        // A null or empty telephony id is normalized to an empty string, so this path never
        // returns null.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "";
        }

        AppMethodBeat.o(21443);
        return deviceId;
    }

    public static String getDeviceHash() {
        AppMethodBeat.i(21444);
        PatchProxyResult result = PatchProxy.proxy(
                new Object[0], (Object) null, changeQuickRedirect, true, 7480, new Class[0], String.class);
        if (result.isSupported) {
            String proxied = (String) result.result;
            AppMethodBeat.o(21444);
            return proxied;
        }

        // Returns the same value as getAndroidId, including its side effect of storing the id on
        // the first call.
        String deviceHash = getAndroidId();
        AppMethodBeat.o(21444);
        return deviceHash;
    }

    public static String getOaid() {
        AppMethodBeat.i(21439);
        PatchProxyResult result = PatchProxy.proxy(
                new Object[0], (Object) null, changeQuickRedirect, true, 7475, new Class[0], String.class);
        if (result.isSupported) {
            String proxied = (String) result.result;
            AppMethodBeat.o(21439);
            return proxied;
        }

        // Returns IdentifierHolder's value directly; getDeviceInfoJson reads the same source
        // without going through this method.
        String oaid = IdentifierHolder.getOaid();
        AppMethodBeat.o(21439);
        return oaid;
    }
}
