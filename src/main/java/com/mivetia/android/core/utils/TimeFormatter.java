/*
 * Formats a timestamp relative to a reference time as short Chinese text. Past times on today's
 * date become "just now" or a count of minutes or hours ago; other past times become "yesterday"
 * or a date. Future times become a today or tomorrow clock time, or a month-day clock time.
 */
package com.mivetia.android.core.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.coreutils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeFormatter {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String formatRelativeTime(long from, long to) {
        AppMethodBeat.i(21533);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(from), new Long(to)}, null, changeQuickRedirect, true, 7589, new Class[]{Long.TYPE, Long.TYPE}, String.class);
        if (result.isSupported) {
            String patched = (String) result.result;
            AppMethodBeat.o(21533);
            return patched;
        } else if (from == 0 || to == 0) {
            AppMethodBeat.o(21533);
            return "";
        } else {
            long time = DateUtils.toMillis(from);
            long now = DateUtils.toMillis(to);
            if (now >= time) {
                int diff = Math.max(1, (int) ((now - time) / 1000));
                // Only a time that DateUtils.isToday accepts gets the relative wording; otherwise,
                // or at 86400 seconds and over, the date rules below apply.
                if (DateUtils.isToday(time)) {
                    // Under 5 minutes reads as "just now". For example, 1500 seconds gives 25
                    // minutes ago and 7300 seconds gives 2 hours ago, both floored.
                    if (diff < 300) {
                        AppMethodBeat.o(21533);
                        return "刚刚";
                    }
                    if (diff < 3600) {
                        double m = Math.floor(((double) diff) / 60.0d);
                        if (m < 1.0d) {
                            m = 1.0d;
                        }
                        String minutes = ((int) m) + "分钟前";
                        AppMethodBeat.o(21533);
                        return minutes;
                    } else if (diff < 86400) {
                        String hours = ((int) Math.floor(((double) diff) / 3600.0d)) + "小时前";
                        AppMethodBeat.o(21533);
                        return hours;
                    }
                }
                Calendar todayCalendar = Calendar.getInstance();
                todayCalendar.setTimeInMillis(now);
                Calendar dayCalendar = Calendar.getInstance();
                dayCalendar.setTimeInMillis(time);
                String datePattern;
                // Calendar field 1 is YEAR and 6 is DAY_OF_YEAR. Within one year, a day-of-year
                // gap of exactly 1 reads as yesterday and other days show month and day; a
                // different year adds the year.
                if (todayCalendar.get(1) == dayCalendar.get(1)) {
                    if (Math.abs(todayCalendar.get(6) - dayCalendar.get(6)) == 1) {
                        AppMethodBeat.o(21533);
                        return "昨天";
                    }
                    datePattern = "MM月dd日";
                } else {
                    datePattern = "yyyy年MM月dd日";
                }
                String date = new SimpleDateFormat(datePattern, Locale.getDefault()).format(Long.valueOf(time));
                AppMethodBeat.o(21533);
                return date;
            }
            // Future branch: field 2 is MONTH, so a time in another year or month keeps the "M-dd
            // HH:mm" pattern.
            Calendar ctm = Calendar.getInstance();
            ctm.setTimeInMillis(time);
            Calendar todayCalendar3 = Calendar.getInstance();
            todayCalendar3.setTimeInMillis(now);
            String pattern = "M-dd HH:mm";
            if (ctm.get(1) != todayCalendar3.get(1) || ctm.get(2) != todayCalendar3.get(2)) {
                String later = new SimpleDateFormat(pattern, Locale.getDefault()).format(Long.valueOf(time));
                AppMethodBeat.o(21533);
                return later;
            }
            // Within the same month, a day gap of 0 adds a today prefix and 1 adds a tomorrow
            // prefix; larger gaps keep the default pattern.
            switch (ctm.get(6) - todayCalendar3.get(6)) {
                case 0:
                    pattern = "今天HH:mm";
                    break;
                case 1:
                    pattern = "明天HH:mm";
                    break;
            }
            String upcoming = new SimpleDateFormat(pattern, Locale.getDefault()).format(Long.valueOf(time));
            AppMethodBeat.o(21533);
            return upcoming;
        }
    }
}
