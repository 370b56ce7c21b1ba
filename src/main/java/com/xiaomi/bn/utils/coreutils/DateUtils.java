/*
 * Calendar-based helpers for day boundaries and timestamp units, all in the device's default time
 * zone because every Calendar here comes from Calendar.getInstance(). isToday and isSameDay each
 * find a day start, through getTodayStartMillis or getDayStartMillis, and test whether a
 * millisecond timestamp falls in the half-open 24-hour window after it. toMillis uses
 * isMillisecondsTimestamp to scale seconds to milliseconds. Every public method except
 * isMillisecondsTimestamp first asks PatchProxy whether changeQuickRedirect takes over the call,
 * and if it does, returns that result without running its own body.
 */
package com.xiaomi.bn.utils.coreutils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期相关工具类
 */
public class DateUtils {
    /**
     * Passed to every PatchProxy call in this class; a method's own body runs only when the
     * returned result is not supported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final SimpleDateFormat  DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * 根据时间戳判断该时间是否是今天
     * 即时间戳是否落在今天0点起的24小时之内
     *
     * @param timestamp 时间戳
     * @return true 是今天，false 不是今天
     */
    public static boolean isToday(final long timestamp) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(timestamp)}, null, changeQuickRedirect, true, 847, new Class[]{Long.TYPE}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        long todayStartMillis = getTodayStartMillis();
        // The window is half-open: with today starting at T, T + 86_399_999 counts as today, while
        // T + 86_400_000 (24 × 60 × 60 × 1000) and anything before T do not.
        return timestamp >= todayStartMillis && timestamp < todayStartMillis + 86400000L;
    }

    /**
     * 获取今天0点0分0秒0毫秒的时间戳
     *
     * @return 今天0点0分0秒0毫秒的时间戳
     */
    public static long getTodayStartMillis() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 848, new Class[0], Long.TYPE);
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        Calendar calendar = Calendar.getInstance();
        // Calendar fields 11, 13, 12 and 14 are HOUR_OF_DAY, SECOND, MINUTE and MILLISECOND;
        // zeroing all four leaves the current date at local midnight, whatever order they are set
        // in.
        calendar.set(11, 0);
        calendar.set(13, 0);
        calendar.set(12, 0);
        calendar.set(14, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 是否为同一天
     *
     * @param timestamp1 时间戳1
     * @param timestamp2 时间戳2
     * @return true 为同一天，false 不为同一天
     */
    public static boolean isSameDay(final long timestamp1, final long timestamp2) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(timestamp1), new Long(timestamp2)}, null, changeQuickRedirect, true, 849, new Class[]{Long.TYPE, Long.TYPE}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Identical values return at once, before any Calendar work.
        if (timestamp1 == timestamp2) {
            return true;
        }
        // The day of timestamp1 anchors the test; timestamp2 must fall in [start, start +
        // 86_400_000).
        long dayStartMillis = getDayStartMillis(timestamp1);
        return timestamp2 >= dayStartMillis && timestamp2 < dayStartMillis + 86400000L;
    }

    /**
     * 获取时间戳当天0点0分0秒0毫秒的时间戳
     *
     * @param timestamp 时间戳
     * @return 当天0点0分0秒0毫秒的时间戳
     */
    public static long getDayStartMillis(final long timestamp) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(timestamp)}, null, changeQuickRedirect, true, 850, new Class[]{Long.TYPE}, Long.TYPE);
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        Calendar cal = Calendar.getInstance();
        // setTime keeps the default time zone, so the same instant can map to a different day
        // start on devices in other zones.
        cal.setTime(new Date(timestamp));
        cal.set(11, 0);
        cal.set(13, 0);
        cal.set(12, 0);
        cal.set(14, 0);
        return cal.getTimeInMillis();
    }

    /**
     * 大于10000000000或为负数时，视为毫秒时间戳
     *
     * @param timestamp 时间戳
     * @return true 毫秒时间戳，false 非毫秒时间戳
     */
    public static boolean isMillisecondsTimestamp(long timestamp) {
        // The threshold is 10_000_000_000. A seconds value such as 1_600_000_000 is below it and
        // gives false, while a milliseconds value such as 1_600_000_000_000 is above it. Any
        // negative value counts as milliseconds, and 0 counts as seconds.
        return timestamp > 10000000000L || timestamp < 0;
    }

    /**
     * 确保时间戳为毫秒时间戳
     *
     * @param timestamp 时间戳
     * @return 毫秒时间戳
     */
    public static long toMillis(long timestamp) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(timestamp)}, null, changeQuickRedirect, true, 852, new Class[]{Long.TYPE}, Long.TYPE);
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        if (isMillisecondsTimestamp(timestamp)) {
            return timestamp;
        }
        // Example: 1_600_000_000 becomes 1_600_000_000_000; 0 stays 0 on either path.
        return timestamp * 1000;
    }
}
