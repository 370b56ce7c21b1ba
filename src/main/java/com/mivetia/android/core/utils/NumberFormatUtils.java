/*
 * Shortens counts for display as floored one-decimal values, with a "k" suffix for thousands and a
 * "w" suffix for ten-thousands.
 */
package com.mivetia.android.core.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class NumberFormatUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Examples: 999 gives "999", 1234 gives "1.2k", 9999 gives "9.9k" because of FLOOR, and 12345
     * gives "1.2w". Negative values take the first branch and print unchanged.
     */
    public static String formatCountCompact(long count) {
        AppMethodBeat.i(21490);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(count)}, null, changeQuickRedirect, true, 7534, new Class[]{Long.TYPE}, String.class);
        if (result.isSupported) {
            String str = (String) result.result;
            AppMethodBeat.o(21490);
            return str;
        } else if (count <= 999) {
            String valueOf = String.valueOf(count);
            AppMethodBeat.o(21490);
            return valueOf;
        } else if (count <= 9999) {
            // A DecimalFormat built from a pattern uses the default locale's symbols, so the
            // decimal separator can vary; dividing as a float loses precision for very large
            // counts.
            DecimalFormat format = new DecimalFormat("#.0");
            format.setRoundingMode(RoundingMode.FLOOR);
            String str2 = format.format(((float) count) / 1000.0f) + "k";
            AppMethodBeat.o(21490);
            return str2;
        } else {
            DecimalFormat format2 = new DecimalFormat("#.0");
            format2.setRoundingMode(RoundingMode.FLOOR);
            String str3 = format2.format(((float) count) / 10000.0f) + "w";
            AppMethodBeat.o(21490);
            return str3;
        }
    }

    /**
     * Like formatCountCompact but without the thousands range: 9999 gives "9999" and 15000 gives
     * "1.5w".
     */
    public static String formatCountShort(long count) {
        AppMethodBeat.i(21491);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(count)}, null, changeQuickRedirect, true, 7535, new Class[]{Long.TYPE}, String.class);
        if (result.isSupported) {
            String str = (String) result.result;
            AppMethodBeat.o(21491);
            return str;
        } else if (count <= 9999) {
            String valueOf = String.valueOf(count);
            AppMethodBeat.o(21491);
            return valueOf;
        } else {
            DecimalFormat format = new DecimalFormat("#.0");
            format.setRoundingMode(RoundingMode.FLOOR);
            String str2 = format.format(((float) count) / 10000.0f) + "w";
            AppMethodBeat.o(21491);
            return str2;
        }
    }
}
