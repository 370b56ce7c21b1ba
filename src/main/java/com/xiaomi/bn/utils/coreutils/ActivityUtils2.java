/*
 * Starts activities from any Context. The Class overload builds an explicit Intent and hands it to
 * the Intent overload, which adds the new-task flag when the context is not an Activity. The
 * for-result variant works only from an Activity. Launch failures are printed and swallowed, so
 * callers get no signal.
 */
package com.xiaomi.bn.utils.coreutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Activity工具类.
 *
 */
public final class ActivityUtils2 {
  /**
   * PatchProxy checks this at the top of each method, and when it reports the call as supported
   * the method returns at once.
   */
  public static ChangeQuickRedirect quickRedirect;

  public static void startActivity(Context context, Class<?> targetClazz) {
    if (PatchProxy.proxy(new Object[]{context, targetClazz}, null, quickRedirect, true, 634,
        new Class[]{Context.class, Class.class}, void.class).isSupported) {
      return;
    }

    Intent intent = new Intent(context, targetClazz);
    startActivity(context, intent);
  }

  public static void startActivity(Context context, Intent intent) {
    if (PatchProxy.proxy(new Object[]{context, intent}, null, quickRedirect, true, 635,
        new Class[]{Context.class, Intent.class}, void.class).isSupported) {
      return;
    }

    // Android requires FLAG_ACTIVITY_NEW_TASK when starting from a non-Activity context, and the
    // flag is added to the caller's own Intent.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    try {
      context.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * StartActivityForResult.
   *
   * @param context 待打开Activity或Fragment所属的Activity
   * @param intent 打开Activity所携带的intent
   * @param requestCode 请求码
   */
  public static void startActivityForResult(Context context, Intent intent, int
      requestCode) {
    if (PatchProxy.proxy(new Object[]{context, intent, new Integer(requestCode)}, null, quickRedirect,
        true, 636, new Class[]{Context.class, Intent.class, int.class}, void.class).isSupported) {
      return;
    }

    // Only an Activity can receive results, so any other context makes this a silent no-op.
    if (!(context instanceof Activity)) {
      return;
    }

    Activity activity = (Activity) context;
    try {
      activity.startActivityForResult(intent, requestCode);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
