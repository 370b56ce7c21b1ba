/*
 * Offers two static routing helpers. One tests whether a string parses to a URI whose scheme is
 * exactly "yiyi", and the other adds an ActivityFinishHandler interceptor to a given
 * UriAnnotationHandler.
 */
package com.mivetia.android.core.router;

import android.net.Uri;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sankuai.waimai.router.common.UriAnnotationHandler;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class SchemeRouter {
    public static ChangeQuickRedirect changeRedirect;

    public static boolean isYiyiScheme(String str) {
        AppMethodBeat.i(19622);
        boolean isScheme;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str}, null, changeRedirect, true, 5286, new Class[]{String.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            isScheme = ((Boolean) proxyResult.result).booleanValue();
            AppMethodBeat.o(19622);
            return isScheme;
        }
        isScheme = "yiyi".equals(Uri.parse(str).getScheme());
        AppMethodBeat.o(19622);
        return isScheme;
    }

    public static void registerInterceptor(UriAnnotationHandler chain) {
        AppMethodBeat.i(19623);
        if (PatchProxy.proxy(new Object[]{chain}, null, changeRedirect, true, 5287, new Class[]{UriAnnotationHandler.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19623);
            return;
        }
        chain.addInterceptor(new ActivityFinishHandler());
        AppMethodBeat.o(19623);
    }
}
