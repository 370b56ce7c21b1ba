/*
 * Turns a Throwable's full printStackTrace output, including its cause chain, into a String, and
 * returns "" for null.
 */
package com.xiaomi.bn.utils.coreutils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * throwable工具
 */
public class ThrowableUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 得到throwable对应的stack trace
     *
     * @param throwable 异常
     * @return throwable对应的stack trace
     */
    public static String stackTraceToString(Throwable throwable) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{throwable}, null, changeQuickRedirect, true, 846, new Class[]{Throwable.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (throwable == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // PrintWriter(Writer) writes straight through to the StringWriter, so the text is complete
        // without a flush or close.
        throwable.printStackTrace(pw);
        return sw.toString();
    }
}
