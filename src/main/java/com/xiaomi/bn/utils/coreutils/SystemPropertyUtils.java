/*
 * Reads Android system properties by calling the hidden android.os.SystemProperties.get(String,
 * String) through reflection. It returns the caller's default when the property is unset or the
 * call fails.
 */
package com.xiaomi.bn.utils.coreutils;

import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.reflect.Method;

/**
 * system property utils.
 */
public class SystemPropertyUtils {
  public static ChangeQuickRedirect quickRedirect;

  /**
   * 获取系统属性值.
   *
   * @param key key
   * @param defaultValue 获取失败时返回的值
   * @return String
   */
  public static String getSystemProperty(String key, String defaultValue) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{key, defaultValue}, null,
        SystemPropertyUtils.quickRedirect, true, 844, new Class[]{String.class, String.class}, String.class);
    if (result.isSupported) {
      return (String) result.result;
    }
    String value = defaultValue;
    try {
      Class<?> systemProperties = Class
          .forName("android.os.SystemProperties");
      // The class and method are looked up again on every call, with nothing cached.
      Method get = systemProperties.getMethod("get", new Class[]{
          String.class, String.class
      });

      // The method is static, so the receiver is null, and SystemProperties itself returns
      // defaultValue for an unset key.
      value = (String) get.invoke(null, key, defaultValue);
    } catch (Exception e) {
      // Any failure, such as the class or method being unreachable, is logged and leaves value at
      // defaultValue.
      Log.e("SProp", "Get exception", e);
    }
    return value;
  }

  /**
   * 获取系统属性值.
   *
   * @param key key
   * @return String
   */
  public static String getSystemProperty(String key) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, null, SystemPropertyUtils.quickRedirect, true,
        845, new Class[]{String.class}, String.class);
    if (result.isSupported) {
      return (String) result.result;
    }
    // Passes an empty default, so an unset key and a failed lookup both return an empty string.
    return getSystemProperty(key, "");
  }
}
