/*
 * Reads package details through PackageManager. The current app's name, version, CHANNEL meta-data
 * entry and target SDK are gathered once by loadAppInfo into the static cachedAppInfo. getAppInfo,
 * getPackageName2, getVersionName and getAppVersionCode then read that cache. getVersionCode and
 * isPackageInstalled query any package directly on every call, and getMetaDataString reads one
 * meta-data string of the app.
 */
package com.xiaomi.bn.utils.coreutils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.xiaomi.bn.utils.logger.LogManager;

public final class PackageUtils {
  public static ChangeQuickRedirect quickRedirect;

  /**
   * Filled on the first loadAppInfo call and never cleared, so every later caller shares that one
   * object.
   */
  private static AppInfo cachedAppInfo;

  /**
   * GetMetaDataString.
   *
   * @param context context
   * @param name name
   * @return String value
   */
  public static String getMetaDataString(Context context, String name) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{context, name}, null, PackageUtils.quickRedirect,
        true, 695, new Class[]{Context.class, String.class}, String.class);
    if (result.isSupported) {
      return (String) result.result;
    }
    context = context.getApplicationContext();
    String value = null;
    try {
      ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
          PackageManager.GET_META_DATA);
      Bundle bundle = applicationInfo.metaData;
      // If the manifest has no meta-data, bundle is null and value stays null.
      if (bundle != null) {
        // Bundle.getString returns null when the key is missing or its value is not a String.
        value = bundle.getString(name);
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return value;
  }

  /**
   * 检查应用是否被安装.
   *
   * @param packageName 包名
   * @return true如果已安装；反之返回false.
   */
  public static boolean isPackageInstalled(String packageName) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{packageName}, null, PackageUtils.quickRedirect,
        true, 697, new Class[]{String.class}, boolean.class);
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    // getVersionCode returns -1 for an empty name or a package PackageManager cannot find, so both
    // count as not installed.
    return getVersionCode(packageName) != -1;
  }

  /**
   * Get package name.
   *
   * @return 包名
   */
  public static String getPackageName2() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], null, PackageUtils.quickRedirect, true, 703,
        new Class[0], String.class);
    if (result.isSupported) {
      return (String) result.result;
    }
    return getAppInfo().packageName;
  }

  /**
   * 获取apk versionName 如 5.2.0.
   *
   * @return apk versionName if exists, else "0.0.0"
   */
  public static String getVersionName() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], null, PackageUtils.quickRedirect, true, 704,
        new Class[0], String.class);
    if (result.isSupported) {
      return (String) result.result;
    }
    return getAppInfo().versionName;
  }

  /**
   * 获取apk versionCode.
   *
   * @return Apk VersionCode if exists, else -1
   */
  public static int getAppVersionCode() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], null, PackageUtils.quickRedirect, true, 707,
        new Class[0], int.class);
    if (result.isSupported) {
      return (Integer) result.result;
    }
    return getAppInfo().versionCode;
  }

  /**
   * 返回包对应的版本.
   *
   * @param packageName 包名名称
   * @return Version code, -1 if not found
   */
  public static int getVersionCode(String packageName) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{packageName}, null, PackageUtils.quickRedirect,
        true, 709, new Class[]{String.class}, int.class);
    if (result.isSupported) {
      return (Integer) result.result;
    }
    int versionCode = -1;
    // Null or empty names return -1 without querying PackageManager.
    if (TextUtils.isEmpty(packageName)) {
      return versionCode;
    }
    try {
      PackageInfo packageInfo = AppContext.getContext().getPackageManager().
          getPackageInfo(packageName, 0);
      if (null != packageInfo) {
        versionCode = packageInfo.versionCode;
      }
    } catch (PackageManager.NameNotFoundException e) {
      // A missing package is logged and leaves versionCode at -1.
      LogManager.error("getVersionCode: " + e.getMessage());
    }
    return versionCode;
  }

  /**
   * The app's label as the launcher shows it.
   */
  public static String getAppName() {
    Context context = AppContext.getContext();
    // loadLabel gives the manifest label, or the package name when none is set. Unlike the other
    // methods here, this one is not routed through PatchProxy.
    return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
  }

  /**
   * AppInfo.
   *
   * @return AppInfo
   */
  public static AppInfo getAppInfo() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], null, PackageUtils.quickRedirect, true, 710,
        new Class[0], AppInfo.class);
    if (result.isSupported) {
      return (AppInfo) result.result;
    }
    // Always asks for the app's own package, which is what fills the shared cache.
    String packageName = AppContext.getContext().getPackageName();
    return loadAppInfo(packageName);
  }

  /**
   * AppInfo.
   *
   * @param packageName packageName
   * @return AppInfo
   */
  public static AppInfo loadAppInfo(String packageName) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{packageName}, null, PackageUtils.quickRedirect,
        true, 711, new Class[]{String.class}, AppInfo.class);
    if (result.isSupported) {
      return (AppInfo) result.result;
    }
    // Once the cache is filled, the stored object is returned whatever packageName is passed.
    if (null != cachedAppInfo) {
      return cachedAppInfo;
    }
    PackageInfo packageInfo = null;
    // The object is cached before any lookup, so a failed lookup below stays in the cache too.
    cachedAppInfo = new AppInfo();
    cachedAppInfo.packageName = packageName;
    Context context = AppContext.getContext();
    try {
      packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
    } catch (PackageManager.NameNotFoundException e) {
      // A package PackageManager cannot find is recorded as version "0.0.0" with code -1.
      cachedAppInfo.versionName = "0.0.0";
      cachedAppInfo.versionCode = -1;
    }
    try {
      Bundle meta = context.getPackageManager().
          getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
      // metaData is null when the manifest declares none, and the resulting NullPointerException
      // is caught below, leaving channel null. toString lets a numeric CHANNEL value become text.
      Object value = meta.get("CHANNEL");
      if (null != value) {
        cachedAppInfo.channel = value.toString();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (null != packageInfo) {
      cachedAppInfo.versionCode = packageInfo.versionCode;
      cachedAppInfo.versionName = packageInfo.versionName;
      // targetSdkVersion comes from the context's own application info, not from the info for
      // packageName.
      cachedAppInfo.targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
    }
    return cachedAppInfo;
  }

  public static class AppInfo {

    private String packageName;
    private int versionCode;
    private String versionName;

    private String channel;

    /**
     * Defaults to the device's SDK level and keeps that value if the package lookup failed.
     */
    private int targetSdkVersion = Build.VERSION.SDK_INT;

    /**
     * Private, so only PackageUtils creates instances, and the outer class reads and writes these
     * private fields directly.
     */
    private AppInfo() {
    }
  }
}
