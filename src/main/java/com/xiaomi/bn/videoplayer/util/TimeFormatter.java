/*
 * Formats a millisecond duration as a clock string for playback display.
 */
package com.xiaomi.bn.videoplayer.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public final class TimeFormatter {
    public static ChangeQuickRedirect quickRedirect;
    public TimeFormatter() {
    }

    public static String formatDuration(long duration) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Long(duration)}, null, quickRedirect, true, 1432, new Class[]{Long.TYPE}, String.class);
        if (proxyResult.isSupported) {
            return (String)proxyResult.result;
        } else {
            String hms = null;
            // Milliseconds are truncated to whole seconds first. For example 3,725,000 ms is 3725
            // s, giving 1 h, 2 min and 5 s, printed "01:02:05"; 65,000 ms has no hours and gives
            // "01:05". Hours have no upper wrap, so 100 hours prints as "100:00:00".
            int temp = (int)(duration / 1000L);
            int seconds = temp % 60;
            int minutes = temp / 60 % 60;
            int hours = temp / 3600;

            try {
                if (hours > 0) {
                    hms = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                } else {
                    hms = String.format("%02d:%02d", minutes, seconds);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return hms;
        }
    }
}
