/*
 * Reads the active network from the system ConnectivityManager and reduces it to a connected flag
 * or a small integer type code. getNetworkType does the classification, and isWiredOrNoNetwork and
 * isCellularLegacy only compare its code against fixed sets, so a changed code value must be
 * changed in both checks too. Each method is routed through PatchProxy.proxy with the shared
 * quickRedirect first and returns the proxied result when it is supported.
 */
package com.xiaomi.bn.videoplayer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 提供关于网络状态的操作
 */

public class NetworkUtils {
    public static ChangeQuickRedirect quickRedirect;
    // ConnectivityManager 获取系统服务 连接服务
    private static NetworkInfo getActiveNetworkInfo2(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, quickRedirect, true, 1409, new Class[]{Context.class}, NetworkInfo.class);
        if (proxyResult.isSupported) {
            return (NetworkInfo)proxyResult.result;
        } else {
            // Looked up by the service name "connectivity" on every call; the returned active
            // network info is null when no network is active.
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService("connectivity");
            return cm.getActiveNetworkInfo();
        }
    }

    /**
     * 检测网络连接是否可用
     * @param context Context
     * @return 网络是否可用 boolean
     */
    public static boolean isNetworkConnected(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, quickRedirect, true, 1410, new Class[]{Context.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean)proxyResult.result;
        } else {
            NetworkInfo netInfo = getActiveNetworkInfo2(context);
            // A missing active network means not connected. This tests isConnected while
            // getNetworkType tests isAvailable, so the two can disagree for a network that is
            // available but not yet connected.
            return netInfo != null && netInfo.isConnected();
        }
    }

    /**
     * 获取网络类型 网络类型
     * @return UNKNOWN -1
     * UNMETERED 1
     * METERED_G 2
     * METERED_3G 3
     * METERED_4G 4
     * ETHERNET 5
     */
    public static int getNetworkType(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, quickRedirect, true, 1411, new Class[]{Context.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return (Integer)proxyResult.result;
        } else {
            byte NETWORK_TYPE_UNKNOWN = -1;
            byte NETWORK_TYPE_UNMETERED = 1;
            byte NETWORK_TYPE_METERED_G = 2;
            byte NETWORK_TYPE_METERED_3G = 3;
            byte NETWORK_TYPE_METERED_4G = 4;
            byte NETWORK_TYPE_ETHERNET = 5;
            NetworkInfo activeNetworkInfo = getActiveNetworkInfo2(context);
            // Type 1 is ConnectivityManager.TYPE_WIFI, reported as unmetered; type 0 is
            // TYPE_MOBILE, whose TelephonyManager subtype is sorted into codes 2, 3 or 4. No
            // active network, or one that is not available, gives -1.
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                if (activeNetworkInfo.getType() == 1) {
                    return NETWORK_TYPE_UNMETERED;
                } else {
                    if (activeNetworkInfo.getType() == 0) {
                        switch (activeNetworkInfo.getSubtype()) {
                            case 1:
                            case 2:
                            case 4:
                            case 7:
                            case 11:
                            case 16:
                                return NETWORK_TYPE_METERED_G;
                            case 3:
                            case 5:
                            case 6:
                            case 8:
                            case 9:
                            case 10:
                            case 12:
                            case 14:
                            case 15:
                            case 17:
                                return NETWORK_TYPE_METERED_3G;
                            case 13:
                            case 18:
                            case 19:
                                return NETWORK_TYPE_METERED_4G;
                            default:
                                // Unlisted mobile subtypes are matched by name against three 3G
                                // names; any other name drops out of the switch to the final
                                // return.
                                String subtypeName = activeNetworkInfo.getSubtypeName();
                                if (subtypeName.equalsIgnoreCase("TD-SCDMA") || subtypeName.equalsIgnoreCase("WCDMA") || subtypeName.equalsIgnoreCase("CDMA2000")) {
                                    return NETWORK_TYPE_METERED_3G;
                                }
                        }
                    }

                    // Reached by every type other than 1 and 0 and by mobile subtypes that neither
                    // the switch nor the name check matched, so 5 means none of the above rather
                    // than only wired. For example a mobile network with subtype 20 whose name is
                    // not one of the three returns 5.
                    return NETWORK_TYPE_ETHERNET;
                }
            } else {
                return NETWORK_TYPE_UNKNOWN;
            }
        }
    }

    /**
     * 网络类型是否为 5 或无可用网络
     * @param context 上下文
     * @return true 网络类型为 5 或无可用网络 false 其他情况
     */
    public static boolean isWiredOrNoNetwork(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, quickRedirect, true, 1413, new Class[]{Context.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean)proxyResult.result;
        } else {
            int networkType = getNetworkType(context);
            // Also true for unmatched mobile subtypes, because getNetworkType codes them as 5.
            return 5 == networkType || -1 == networkType;
        }
    }

    /**
     * 检查当前移动网络是否连接
     * @param context 上下文
     * @return true 连接 false 没有连接
     */
    public static boolean isCellularLegacy(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, quickRedirect, true, 1414, new Class[]{Context.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean)proxyResult.result;
        } else {
            int networkType = getNetworkType(context);
            // Only codes 2, 3 and 4 count, so an unclassified mobile network, coded 5, is not
            // reported as cellular.
            return 3 == networkType || 2 == networkType || 4 == networkType;
        }
    }
}
