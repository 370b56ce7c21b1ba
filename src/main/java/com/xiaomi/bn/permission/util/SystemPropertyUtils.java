/*
 * Small static helpers: a null-tolerant, case-insensitive prefix test, and a reflective read of an
 * Android system property that falls back to a default.
 */
package com.xiaomi.bn.permission.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.reflect.Method;

public class SystemPropertyUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean startsWithIgnoreCase(String s, String prefix) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{s, prefix}, null, changeQuickRedirect, true, 247,
                new Class[]{String.class, String.class}, boolean.class);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (s != null && prefix != null) {
            // Both strings are lowercased first, so ("AbcDef", "aBC") becomes ("abcdef", "abc")
            // and returns true; a null on either side returns false.
            return s.toLowerCase().startsWith(prefix.toLowerCase());
        } else {
            return false;
        }
    }

    public static String getSystemProperty(String propName, String defaultValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{propName, defaultValue}, null, changeQuickRedirect, true, 248,
                new Class[]{String.class, String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String ret;
        try {
            // SystemProperties is hidden from the public SDK, so it is reached through reflection.
            // Any failure, such as a missing class or method or a throwing call, prints the trace
            // and returns defaultValue.
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getMethod("get", String.class, String.class);
            // get is static, so the receiver passed to invoke is ignored.
            ret = (String) method.invoke(spClz, propName, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            ret = defaultValue;
        }
        return ret;
    }
}
