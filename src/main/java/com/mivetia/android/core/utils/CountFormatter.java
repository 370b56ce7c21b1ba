/*
 * Turns a count into a short display string: values below 10000 come back as plain digits, and
 * larger ones are divided by 10000, floored to one decimal place and given a "w" suffix.
 */
package com.mivetia.android.core.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class CountFormatter {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 格式化数字，不小于10000时以‘w’（万）为单位显示
     *
     * @param value 原数字 eg 123456
     * @return 格式化字符串 eg 12.3w
     */
    public static String formatCount(long value) {
        AppMethodBeat.i(21492);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(value)}, null, changeQuickRedirect, true, 7538, new Class[]{Long.TYPE}, String.class);
        if (result.isSupported) {
            String patched = (String) result.result;
            AppMethodBeat.o(21492);
            return patched;
        } else if (value < 10000) {
            String plain = String.valueOf(value);
            AppMethodBeat.o(21492);
            return plain;
        } else {
            // The "#.0" pattern with FLOOR never rounds up: 123456 becomes 12.3456 and is shown as
            // "12.3w", while 10000 is shown as "1.0w".
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            decimalFormat.setRoundingMode(RoundingMode.FLOOR);
            String formatted = decimalFormat.format((float) value / 10000) + "w";
            AppMethodBeat.o(21492);
            return formatted;
        }
    }
}
