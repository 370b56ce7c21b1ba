/*
 * Offline resource settings. isEnabled only delegates to AppPrefs. The report time is a long in
 * the "common_pref" store, and its 0 default means nothing has been stored.
 */
package com.mivetia.android.webview.config;

import com.mivetia.android.core.prefs.AppPrefs;
import com.mivetia.android.core.prefs.PrefStore;

/**
 * Offline page resources: on while the inspector's switch is on; the day of the last offline-cache
 * report is kept so that it is sent once a day.
 */
public class OfflineConfig {

    private static final PrefStore store = new PrefStore("common_pref");

    public static boolean isEnabled() {
        return AppPrefs.isWebOfflineSwitch();
    }

    public static long getLastUpdateTime() {
        return store.getLong("web_offline_report_time", 0L);
    }

    public static void setLastUpdateTime(long time) {
        store.putLong("web_offline_report_time", time);
    }
}
