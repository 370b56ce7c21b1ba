/*
 * Static helpers that read facts about the running app and device: version name and code, package
 * name, label, manifest meta-data, API level, the first IPv4 address and an MD5 fingerprint of the
 * signing certificate. Most helpers catch their own failures, log them through Logger under a
 * debug flag read at class load, and return a fallback (null, -1 or the string "null") instead of
 * throwing. getApiKey combines getMetaData with SpCache and uses the cached value as a fallback.
 */
package com.sdk.base.framework.util.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.sdk.base.framework.common.log.Logger;
import com.sdk.base.framework.config.DebugConfig;
import com.sdk.base.framework.util.LogHelper;
import com.sdk.base.framework.util.cache.SpCache;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.Stack;

public class AppInfoUtil extends LogHelper {
    private static final String TAG;
    /**
     * Debug flag read once when the class loads and passed to every log call here, so later
     * changes to DebugConfig.isDebug are not seen.
     */
    private static boolean isDebug;

    static {
        AppMethodBeat.i(14241);
        TAG = AppInfoUtil.class.getName();
        isDebug = DebugConfig.isDebug;
        new Stack<>();
        AppMethodBeat.o(14241);
    }

    public static String getVersionName(Context context) {
        AppMethodBeat.i(14233);
        if (context == null) {
            AppMethodBeat.o(14233);
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        String versionName = null;
        try {
            // Flags 0 request only the basic PackageInfo; a missing package or any other exception
            // is logged and leaves versionName null.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), Boolean.valueOf(isDebug));
        }
        AppMethodBeat.o(14233);
        return versionName;
    }

    // Returns the first non-loopback IPv4 address, or the string "null" if there is none.
    public static String getLocalIpAddress() {
        AppMethodBeat.i(14232);
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress address = inetAddresses.nextElement();
                    // Interfaces and their addresses are scanned in enumeration order, and the
                    // first address that is IPv4 and not loopback wins. IPv6 addresses are
                    // skipped, so a device with only loopback IPv4 and IPv6 addresses gets "null".
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address)) {
                        String hostAddress = address.getHostAddress().toString();
                        AppMethodBeat.o(14232);
                        return hostAddress;
                    }
                }
            }
            AppMethodBeat.o(14232);
            return "null";
        } catch (SocketException e) {
            AppMethodBeat.o(14232);
            return "null";
        }
    }

    // Reads the key from the manifest meta-data and falls back to the cached "api_key".
    public static String getApiKey(Context context, String metaDataKey) {
        AppMethodBeat.i(14235);
        // If the meta-data holds a non-String value, such as a number, this cast throws
        // ClassCastException, and nothing here catches it.
        String apiKey = (String) getMetaData(context, metaDataKey);
        if (Logger.isEmpty(apiKey).booleanValue()) {
            // The cached value comes through SpCache.getDecryptedString, which yields an empty
            // string rather than null when the preferences cannot be read.
            apiKey = SpCache.getDecryptedString(context, "api_key");
        }
        AppMethodBeat.o(14235);
        return apiKey;
    }

    /**
     * Always reports false; no setting or state is consulted.
     */
    public static boolean isEnabled() {
        return false;
    }

    public static int getSdkVersion() {
        // Starts at -1, so that value is returned only if reading Build.VERSION.SDK_INT throws.
        int i = -1;
        AppMethodBeat.i(14238);
        try {
            i = Build.VERSION.SDK_INT;
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), Boolean.valueOf(isDebug));
        }
        AppMethodBeat.o(14238);
        return i;
    }

    public static int getVersionCode(Context context) {
        AppMethodBeat.i(14236);
        if (context == null) {
            AppMethodBeat.o(14236);
            return -1;
        }
        try {
            // Flag 1 is PackageManager.GET_ACTIVITIES, and only versionCode is read from the
            // result. A null context, a null PackageInfo or any exception gives -1.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(getPackageName(context), 1);
            if (packageInfo != null) {
                int versionCode = packageInfo.versionCode;
                AppMethodBeat.o(14236);
                return versionCode;
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), Boolean.valueOf(isDebug));
        }
        AppMethodBeat.o(14236);
        return -1;
    }

    /**
     * The return is an unchecked generic cast, so a wrong expected type surfaces as
     * ClassCastException at the caller, not inside this method.
     */
    private static <T> T getMetaData(Context context, String key) {
        AppMethodBeat.i(14234);
        // A null context, or a key that Logger.isEmpty flags, gives null before the package
        // manager is touched.
        if (context == null || Logger.isEmpty(key).booleanValue()) {
            AppMethodBeat.o(14234);
            return null;
        }
        Object value = null;
        try {
            // Flag 128 is PackageManager.GET_META_DATA, which is needed for metaData to be filled
            // in. A missing bundle or absent key leaves value null, and failures are logged only
            // at debug level.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(getPackageName(context), 128);
            if (!(applicationInfo == null || applicationInfo.metaData == null)) {
                value = applicationInfo.metaData.get(key);
            }
        } catch (Exception e) {
            Logger.debug(TAG, e.getMessage(), Boolean.valueOf(isDebug));
        }
        AppMethodBeat.o(14234);
        return (T) value;
    }

    public static String getPackageName(Context context) {
        AppMethodBeat.i(14237);
        if (context == null) {
            // A null context logs a warning and returns null; an exception from
            // Context.getPackageName is logged and also gives null.
            Logger.warn(TAG, "mContext 为空", isDebug);
            AppMethodBeat.o(14237);
            return null;
        }
        try {
            String packageName = context.getPackageName();
            AppMethodBeat.o(14237);
            return packageName;
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), Boolean.valueOf(isDebug));
            AppMethodBeat.o(14237);
            return null;
        }
    }

    public static String getAppLabel(Context context) {
        AppMethodBeat.i(14239);
        if (context == null) {
            // Uses the inherited logError with the label "getAppLable" as spelled; it prints only
            // when isDebug is true.
            logError(TAG, "getAppLable", "mContext 为空", isDebug);
            AppMethodBeat.o(14239);
            return null;
        }
        String label = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            // Looks up ApplicationInfo with GET_META_DATA and asks the package manager for its
            // display label; any failure is logged and leaves label null.
            label = packageManager.getApplicationLabel(packageManager.getApplicationInfo(context.getPackageName(), 128)).toString();
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), Boolean.valueOf(isDebug));
        }
        AppMethodBeat.o(14239);
        return label;
    }

    // MD5 of the first signing certificate as colon-separated hex bytes.
    public static String getSignatureMd5(Context context) {
        AppMethodBeat.i(14240);
        // The context is used without a null check, so a null context throws here instead of
        // returning null.
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        String fingerprint = null;
        try {
            // Flag 64 is PackageManager.GET_SIGNATURES, which fills packageInfo.signatures. If the
            // package is not found, packageInfo stays null and the method returns null.
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 64);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, e.getMessage(), Boolean.valueOf(isDebug));
        }
        if (packageInfo != null) {
            int flags = packageInfo.applicationInfo.flags;
            try {
                // Only the first signature is hashed; an empty signatures array throws inside the
                // try, is logged and leaves the result null.
                byte[] signatureBytes = packageInfo.signatures[0].toByteArray();
                MessageDigest instance = MessageDigest.getInstance("MD5");
                instance.update(signatureBytes);
                byte[] digest = instance.digest();
                String hex = "";
                for (int i = 0; i < digest.length; i++) {
                    if (i != 0) {
                        hex = hex + ":";
                    }
                    // Masking with 255 turns the signed byte into 0..255 before hex conversion,
                    // and a single digit gets a leading zero, so every byte becomes exactly two
                    // lowercase hex digits. Example: bytes 0x0A and 0xFF (-1 as a Java byte) give
                    // "0a:ff".
                    String hexString = Integer.toHexString(digest[i] & 255);
                    if (hexString.length() == 1) {
                        hex = hex + "0";
                    }
                    hex = hex + hexString;
                }
                fingerprint = hex;
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage(), Boolean.valueOf(isDebug));
            }
        }
        AppMethodBeat.o(14240);
        return fingerprint;
    }
}
