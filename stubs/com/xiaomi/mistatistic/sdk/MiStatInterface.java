// Stand-in for the MiStat statistics SDK (served by no registry). It sends nothing: each page visit
// (start to end) is recorded with its duration in pageVisits().
package com.xiaomi.mistatistic.sdk;

import android.content.Context;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class MiStatInterface {
    private static final List<String> PAGE_VISITS = new ArrayList<>();
    private static String sPage;
    private static long sStart;

    public static synchronized void recordPageStart(Context context, String pageName) throws MiStatException {
        if (context == null || pageName == null) {
            throw new MiStatException("context and page name are needed");
        }
        sPage = pageName;
        sStart = SystemClock.elapsedRealtime();
    }

    public static synchronized void recordPageEnd(Context context, String pageName) throws MiStatException {
        if (sPage == null || !sPage.equals(pageName)) {
            throw new MiStatException("page " + pageName + " was not started");
        }
        PAGE_VISITS.add(pageName + ":" + (SystemClock.elapsedRealtime() - sStart));
        sPage = null;
    }

    /** "page:durationMs" of each ended visit, oldest first. */
    public static synchronized List<String> pageVisits() {
        return new ArrayList<>(PAGE_VISITS);
    }
}
