package com.xiaomi.bn.utils.coreutils;

import android.os.SystemClock;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ThrottleUtils {
  public static ChangeQuickRedirect quickRedirect;

  /**
   * Process-wide and shared by every caller, so throttles with different intervals affect each
   * other.
   */
  private static long lastCheckTime;

  /**
   * Whether this call comes within 400 ms of the last accepted call.
   */
  public static boolean isThrottled() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], null, ThrottleUtils.quickRedirect, true, 738,
        new Class[0], boolean.class);
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    return checkInterval(400);
  }

  /**
   * @param millis millis
   * @return true if less than millis passed since the last accepted call; otherwise records this call
   */
  private static boolean checkInterval(long millis) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(millis)}, null, ThrottleUtils.quickRedirect,
        true, 739, new Class[]{long.class}, boolean.class);
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    // elapsedRealtime keeps counting during sleep and cannot be changed by setting the wall clock.
    final long now = SystemClock.elapsedRealtime();
    final long interval = now - lastCheckTime;
    // A rejected call does not reset the window; only accepted calls move lastCheckTime. Example:
    // calls at 0, 300 and 450 ms with 400 give false, true, false.
    if (interval < millis) {
      return true;
    }
    // Starts at 0, so the first call is accepted unless the device booted less than millis ago.
    lastCheckTime = now;
    return false;
  }

  /**
   * @param millis millis
   * @return true if less than millis passed since the last accepted call
   */
  public static boolean isTooFrequent(long millis) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(millis)}, null, ThrottleUtils.quickRedirect,
        true, 740, new Class[]{long.class}, boolean.class);
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    return checkInterval(millis);
  }

}
