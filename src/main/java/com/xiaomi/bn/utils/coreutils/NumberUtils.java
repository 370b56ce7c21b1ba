/*
 * Small numeric helpers: string-to-long parsing that returns 0 on failure, random uppercase hex
 * strings, and rounding a float to a given number of decimal places.
 */
package com.xiaomi.bn.utils.coreutils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Random;

/**
 * number operations  util.
 */
public class NumberUtils {
  public static ChangeQuickRedirect quickRedirect;

  /**
   * Parse a decimal string.
   *
   * @param string string
   * @return long value
   */
  public static long parseDecimal(String string) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{string}, null, NumberUtils.quickRedirect, true, 677,
        new Class[]{String.class}, long.class);
    if (result.isSupported) {
      return (Long) result.result;
    }
    // Base 10, so "-42" gives -42, and anything unparsable gives 0.
    return parseLong(string, 10);
  }

  /**
   * parseLong.
   *
   * @param string string
   * @param radix radix
   * @return long value
   */
  public static long parseLong(String string, int radix) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{string, new Integer(radix)}, null,
        NumberUtils.quickRedirect, true, 678, new Class[]{String.class, int.class}, long.class);
    if (result.isSupported) {
      return (Long) result.result;
    }
    try {
      // Long.valueOf throws for null, empty, malformed or out-of-range input, and all of these
      // become 0, so a result of 0 cannot tell "0" apart from bad input. For example, ("ff", 16)
      // gives 255.
      return Long.valueOf(string, radix).longValue();
    } catch (Throwable e) {
      e.printStackTrace();
      return 0;
    }
  }

  /**
   * RandomHexString.
   *
   * @param px length
   * @return String
   */
  public static String randomHexString(int px) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(px)}, null, NumberUtils.quickRedirect,
        true, 685, new Class[]{int.class}, String.class);
    if (result.isSupported) {
      return (String) result.result;
    }
    try {
      StringBuilder stringBuilder = new StringBuilder();
      // Each character is one hex digit from nextInt(16), with a new Random created per digit. A
      // px of 0 or less yields an empty string, and a px of 4 could yield "0A3F".
      for (int i = 0; i < px; i++) {
        stringBuilder.append(Integer.toHexString(new Random().nextInt(0x10)));
      }
      return stringBuilder.toString().toUpperCase();
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
  }

  /**
   * 指定小数精确度的float类型.
   */
  public static float roundTo(float value, int decimal) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{new Float(value), new Integer(decimal)}, null,
        NumberUtils.quickRedirect, true, 686, new Class[]{float.class, int.class}, float.class);
    if (result.isSupported) {
      return (Float) result.result;
    }
    // For value 3.14159 and decimal 2, scale is 100, the product 314.159 rounds to 314, and
    // dividing gives 3.14. A negative decimal rounds to tens, hundreds and so on.
    double scale = Math.pow(10, decimal);
    return (float) (((float) Math.round(scale * value)) / scale);
  }

}
