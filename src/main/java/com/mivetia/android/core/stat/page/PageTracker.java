package com.mivetia.android.core.stat.page;

import android.app.Activity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.mistatistic.sdk.e;
import com.xiaomi.mistatistic.sdk.f;

/**
 * <pre>
 *      desc   : 各种统计方法的入口
 * </pre>
 */
public class PageTracker {
    public static ChangeQuickRedirect patchRedirect;
    private static String currentPage;

    public static void startPage(Activity activity, String page) {
        AppMethodBeat.i(19701);
        if (PatchProxy.proxy(new Object[]{activity, page}, null, patchRedirect, true, 5370, new Class[]{Activity.class, String.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19701);
            return;
        }
        if (currentPage != null && !currentPage.equals(page)) {
            endPage(activity, currentPage);
            currentPage = null;
        }
        try {
            f.a(activity, page);
            currentPage = page;
        } catch (e e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(19701);
    }

    public static void endPage(Activity activity, String page) {
        AppMethodBeat.i(19702);
        if (PatchProxy.proxy(new Object[]{activity, page}, null, patchRedirect, true, 5371, new Class[]{Activity.class, String.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19702);
            return;
        }
        try {
            if (currentPage != null && currentPage.equals(page)) {
                f.b(activity, currentPage);
                currentPage = null;
            }
        } catch (e e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(19702);
    }

}
