/*
 * A Dialog that shows only while the Activity behind its Context is alive, and that prints rather
 * than throws any exception raised by show or dismiss. getActivity finds that Activity by
 * unwrapping ContextWrapper layers, and show gives up when none is found. Each method first lets
 * PatchProxy take over the call and returns early if it reports isSupported.
 */
package com.mivetia.android.core.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * 确保在弹出Dialog时，宿主的Activity依旧存活可用
 */
public class SafeDialog extends Dialog {

  public static ChangeQuickRedirect patchRedirect;
  private static final String TAG = SafeDialog.class.getName();

  public SafeDialog(Context context, int themeResId) {
    super(context, themeResId);
  }

  @Override
  public void show() {
    AppMethodBeat.i(20446);
    if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6285, new Class[0], Void.TYPE).isSupported) {
      AppMethodBeat.o(20446);
      return;
    }

    final Activity activity = getActivity();
    // A finishing or destroyed Activity has no usable window, so the call is logged and dropped.
    if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
      Log.e(TAG, "Dialog show(), activity is null or not alive");
      AppMethodBeat.o(20446);
      return;
    }

    try {
      super.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
    AppMethodBeat.o(20446);
  }

  @Override
  public void dismiss() {
    AppMethodBeat.i(20447);
    if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6286, new Class[0], Void.TYPE).isSupported) {
      AppMethodBeat.o(20447);
      return;
    }

    try {
      super.dismiss();
    } catch (Exception e) {
      e.printStackTrace();
    }
    AppMethodBeat.o(20447);
  }

  private Activity getActivity() {
    AppMethodBeat.i(20448);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6287, new Class[0], Activity.class);
    if (proxyResult.isSupported) {
      Activity proxyActivity = (Activity) proxyResult.result;
      AppMethodBeat.o(20448);
      return proxyActivity;
    }

    Activity activity = null;
    // Activity is itself a ContextWrapper, so it is tested first. A ContextThemeWrapper around an
    // Activity is unwrapped once, and a Context that is neither ends the loop with null.
    Context context = getContext();
    while (activity == null && context != null) {
      if (context instanceof Activity) {
        activity = (Activity) context;
      } else if (context instanceof ContextWrapper) {
        context = ((ContextWrapper) context).getBaseContext();
      } else {
        context = null;
      }
    }
    AppMethodBeat.o(20448);
    return activity;
  }
}
