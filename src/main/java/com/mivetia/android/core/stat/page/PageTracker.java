/*
 * Records page start and end with the MiStat SDK, keeping one open page at a time in static state
 * so every recorded start is followed by its matching end.
 */
package com.mivetia.android.core.stat.page;

import android.app.Activity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.mistatistic.sdk.MiStatException;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

/**
 * <pre>
 *      desc   : 各种统计方法的入口
 * </pre>
 */
public class PageTracker {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * The page whose start was last recorded successfully and has not ended yet; null when no page
     * is open.
     */
    private static String currentPage;

    /**
     * Starting a different page first ends the open one, while starting the same page again
     * records another start with no end. If recordPageStart throws, the error is printed and
     * currentPage keeps its earlier value, which is null after a switch.
     */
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
            MiStatInterface.recordPageStart(activity, page);
            currentPage = page;
        } catch (MiStatException e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(19701);
    }

    /**
     * Ends a page only if it is the open one; a name that does not match, or null, does nothing.
     * If recordPageEnd throws, currentPage keeps its value.
     */
    public static void endPage(Activity activity, String page) {
        AppMethodBeat.i(19702);
        if (PatchProxy.proxy(new Object[]{activity, page}, null, patchRedirect, true, 5371, new Class[]{Activity.class, String.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19702);
            return;
        }
        try {
            if (currentPage != null && currentPage.equals(page)) {
                MiStatInterface.recordPageEnd(activity, currentPage);
                currentPage = null;
            }
        } catch (MiStatException e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(19702);
    }

}
