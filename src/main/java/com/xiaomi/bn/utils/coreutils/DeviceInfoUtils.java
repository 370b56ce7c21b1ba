/*
 * Reads two device identifiers, each wrapped so that any Throwable becomes null instead of
 * reaching the caller. This covers a missing class or method as well as a refused permission. One
 * goes through a vendor telephony class found by reflection, the other through the platform
 * TelephonyManager.
 */
package com.xiaomi.bn.utils.coreutils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Device ids. Each one is null when the system does not give it (no permission, no such API).
 */
public class DeviceInfoUtils {

    /**
     * The id MIUI's own telephony manager gives, read through reflection.
     */
    public static String getMiuiDeviceId() {
        try {
            Class<?> clazz = Class.forName("miui.telephony.TelephonyManager");
            // getDefault is static, so invoke takes null as its receiver; the object it returns is
            // then the receiver of the getMiuiDeviceId call.
            Object manager = clazz.getMethod("getDefault").invoke(null);
            return (String) clazz.getMethod("getMiuiDeviceId").invoke(manager);
        } catch (Throwable e) {
            return null;
        }
    }

    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static String getTelephonyDeviceId() {
        try {
            TelephonyManager manager = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            return manager == null ? null : manager.getDeviceId();
        } catch (Throwable e) {
            return null;
        }
    }
}
