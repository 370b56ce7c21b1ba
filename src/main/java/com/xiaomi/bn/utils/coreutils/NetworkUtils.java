/*
 * Tracks connectivity for the whole process. Class loading runs initNetworkState, which registers
 * a CONNECTIVITY_ACTION receiver on the application context and reads the active NetworkInfo into
 * the shared networkInfo field. Each broadcast refreshes that field and passes it to every
 * registered NetworkChangeListener. isNetworkAvailable, isWifi and getNetworkType read the cached
 * field, while isConnected asks ConnectivityManager afresh. getNetworkTypeName and getOperatorName
 * turn those results and the lazily cached TelephonyManager into strings.
 */
package com.xiaomi.bn.utils.coreutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网络状态相关常用工具类.
 *
 */
public class NetworkUtils {
    /**
     * PatchProxy checks this at the top of each method, and a supported result replaces the method
     * body.
     */
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Created on the first getTelephonyManager call and reused after that.
     */
    private static TelephonyManager telephonyManager;
    /**
     * 当前的网络状态.
     */
    private static NetworkInfo networkInfo;

    /**
     * A copy-on-write list, so notifyListeners can iterate while listeners are added or removed
     * without ConcurrentModificationException, at the cost of copying the array on each change.
     */
    private static CopyOnWriteArrayList<NetworkChangeListener> listeners;

    static {
        // If AppContext has no context yet, initNetworkState returns early. No receiver is
        // registered and networkInfo stays null, so isNetworkAvailable, isWifi and getNetworkType
        // report false, false and 5 for as long as the class stays loaded.
        initNetworkState();
        listeners = new CopyOnWriteArrayList<>();
    }

    private static void initNetworkState() {
        if (PatchProxy.proxy(new Object[0], null, quickRedirect, true, 651, new Class[0], void.class).isSupported) {
            return;
        }
        Context context = AppContext.getContext();
        if (context == null) return;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Each connectivity broadcast arrives here, and it updates the shared networkInfo before
        // listeners hear of it.
        context.registerReceiver(new BroadcastReceiver() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onReceive(Context context, Intent intent) {
                if (PatchProxy.proxy(new Object[]{context, intent}, this, quickRedirect, false, 672,
                        new Class[]{Context.class, Intent.class}, void.class).isSupported) {
                    return;
                }
                // A null context cannot reach ConnectivityManager, so listeners are told the last
                // cached state again.
                if (context == null) {
                    notifyListeners(networkInfo);
                    return;
                }
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context
                        .CONNECTIVITY_SERVICE);
                // If the service is unavailable, the previous networkInfo is kept. A null from
                // getActiveNetworkInfo, meaning no active network, is stored and passed on as is.
                if (cm != null) {
                    networkInfo = cm.getActiveNetworkInfo();
                }
                notifyListeners(networkInfo);
            }
        }, intentFilter);
        // Seeds networkInfo so the readers have a value before the first broadcast arrives.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context
                .CONNECTIVITY_SERVICE);

        if (cm != null) {
            networkInfo = cm.getActiveNetworkInfo();
        }
    }

    private static void notifyListeners(NetworkInfo info) {
        if (PatchProxy.proxy(new Object[]{info}, null, quickRedirect, true, 652, new Class[]{NetworkInfo.class},
                void.class).isSupported) {
            return;
        }
        // Listeners run synchronously, one after another in registration order, on the thread
        // delivering the broadcast.
        for (NetworkChangeListener listener : listeners) {
            listener.onNetworkChanged(info);
        }
    }

    public static TelephonyManager getTelephonyManager() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 653, new Class[0],
                TelephonyManager.class);
        if (result.isSupported) {
            return (TelephonyManager) result.result;
        }
        // Lazily created. If AppContext has no context at this point, the call throws
        // NullPointerException, which getOperatorName catches.
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) AppContext.getContext().
                    getSystemService(Context.TELEPHONY_SERVICE);
        }
        return telephonyManager;
    }

    /**
     * 添加监听器.
     */
    public static void addListener(NetworkChangeListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, null, quickRedirect, true, 655,
                new Class[]{NetworkChangeListener.class}, void.class).isSupported) {
            return;
        }
        // contains compares with equals, so a listener added twice is still notified only once.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    /**
     * 移出监听器.
     */
    public static void removeListener(NetworkChangeListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, null, quickRedirect, true, 656,
                new Class[]{NetworkChangeListener.class}, void.class).isSupported) {
            return;
        }
        if (!listeners.contains(listener)) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * 网络状态是否连接..
     *
     * @return 网络是否连接
     */
    public static boolean isConnected() {
        boolean result = false;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 657, new Class[0],
                boolean.class);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Unlike the other checks, this one queries the live state, so it can differ from the
        // cached networkInfo between broadcasts.
        ConnectivityManager cm = (ConnectivityManager) AppContext.getContext().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            result = true;
        }
        return result;
    }

    /**
     * 判断网络是否可用.
     *
     * @return 网络是否可用
     */
    public static boolean isNetworkAvailable() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 658, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // A null cache counts as unavailable. isAvailable means a connection is possible, which is
        // not the same as being connected.
        if (networkInfo == null) {
            return false;
        }

        return networkInfo.isAvailable();
    }

    /**
     * 判断当前网络是否为wifi.
     *
     * @return 是否wifi网络
     */
    public static boolean isWifi() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 660, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (networkInfo == null) {
            return false;
        }
        return (ConnectivityManager.TYPE_WIFI == networkInfo.getType());
    }

    /**
     * 获得网络类型.
     *
     * @return 0 wifi/以太网/WiMAX，1 2G，2 3G，3 4G，4 其他移动网络，5 未连接或未知
     */
    public static int getNetworkType() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 661, new Class[0],
                int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Only a connected cached network is classified, and a null or disconnected one gives 5.
        if (NetworkUtils.networkInfo != null && NetworkUtils.networkInfo.isConnected()) {
            int type = NetworkUtils.networkInfo.getType();
            // Ethernet and WiMAX share code 0 with Wi-Fi, so getNetworkTypeName shows all three as
            // "WIFI".
            if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET || type == ConnectivityManager.TYPE_WIMAX) {
                return 0;//wifi
            }
            if (NetworkUtils.networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (NetworkUtils.networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        return 1;//2g

                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        return 2;//3g

                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return 3;//4g

                    // Subtypes not listed above fall back to the subtype name. For example, an
                    // unlisted subtype named "wcdma" matches case-insensitively and gives 2, while
                    // any other name gives 4.
                    default:
                        String subName = NetworkUtils.networkInfo.getSubtypeName();
                        if (subName.equalsIgnoreCase("TD-SCDMA") || subName.equalsIgnoreCase("WCDMA") || subName.equalsIgnoreCase("CDMA2000")) {
                            return 2;
                        } else {
                            return 4;
                        }
                }
            }
            // Connected networks that are neither LAN-like nor mobile, such as Bluetooth or VPN,
            // end here.
            return 5;//UNKNOWN
        }
        return 5;//UNKNOWN
    }

    public static String getNetworkTypeName() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 662, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Codes 4 and 5 both map to "UNKNOWN". For example, a connected LTE network gives 3 and so
        // "4G".
        switch (getNetworkType()) {
            case 0:
                return "WIFI";
            case 1:
                return "2G";
            case 2:
                return "3G";
            case 3:
                return "4G";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * GetOperatorName.
     *
     * @return 运营商名字
     */
    public static String getOperatorName() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 666, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            // Any failure, including a missing context or telephony service, is caught and
            // reported as "unknown".
            return NetworkUtils.getTelephonyManager().getNetworkOperatorName();
        } catch (Throwable e) {
            e.printStackTrace();
            return "unknown";
        }
    }

    /**
     * notifyListeners calls this with the new NetworkInfo, which is null when no network is
     * active.
     */
    public interface NetworkChangeListener {
        void onNetworkChanged(NetworkInfo info);
    }

}
