/*
 * Wraps an Android Dialog built from the given Context, giving it a no-title window and a default
 * background, and reports analytics through OneTrackReporter when a page name is set. showDialog
 * sends a "window_expose" event with page and content. The WindowClickListener installed as
 * dismiss listener sends "window_click" with page, content and window source. Dialog keeps a
 * single dismiss listener, so any call to setOnDismissListener, including the one in
 * setWindowSource, replaces the reporting listener. A null Context leaves context and dialog null,
 * and the methods that touch dialog check for that first. Each method first lets PatchProxy take
 * over the call and returns early if it reports isSupported.
 */
package com.mivetia.android.core.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.mivetia.android.core.R;
import com.mivetia.android.core.stat.frame.OneTrackReporter;

import java.util.HashMap;
import java.util.Map;

public class BaseDialog {

  public static ChangeQuickRedirect patchRedirect;
  protected Context context;
  protected View contentView;
  protected Dialog dialog;
  protected String page;
  protected String content;
  /**
   * Defaults to "1" and is copied into each WindowClickListener when that listener is created.
   */
  protected String windowSource = "1";

  public BaseDialog(Context context) {
    AppMethodBeat.i(20428);
    if (context == null) {
      AppMethodBeat.o(20428);
      return;
    }

    this.context = context;
    // getThemeResId is called from here, so an override runs before the subclass's own fields are
    // initialised.
    dialog = new Dialog(this.context, getThemeResId());

    // Runs before any content is set, as requestWindowFeature requires.
    initWindow();
    // Installs a wrapper around a null listener, so cancel events reach dispatchCancel and stop
    // there.
    setOnCancelListener(null);
    // page and content are still null here, even for the three-argument constructor, which sets
    // them only after this returns; its own call then replaces this listener.
    setOnDismissListener(new WindowClickListener(page, content, windowSource));
    AppMethodBeat.o(20428);
  }

  public BaseDialog(Context context, String page, String content) {
    this(context);

    this.page = page;
    this.content = content;
    // This listener captures windowSource at this moment. A later setWindowSource installs a new
    // listener with the new source.
    setOnDismissListener(new WindowClickListener(page, content, windowSource));
  }

  public void setOnCancelListener(final DialogInterface.OnCancelListener listener) {
    AppMethodBeat.i(20429);
    if (PatchProxy.proxy(new Object[]{listener}, this, patchRedirect, false, 6265, new Class[]{DialogInterface.OnCancelListener.class}, Void.TYPE).isSupported) {
      AppMethodBeat.o(20429);
      return;
    }

    // The wrapper null-checks at dispatch time, so null is an accepted argument.
    final DialogInterface.OnCancelListener l = di -> dispatchCancel(listener, di);
    if (dialog != null) {
      dialog.setOnCancelListener(l);
    }
    AppMethodBeat.o(20429);
  }

  private static void dispatchCancel(DialogInterface.OnCancelListener listener,
      DialogInterface dialog) {
    AppMethodBeat.i(20444);
    if (PatchProxy.proxy(new Object[]{listener, dialog}, null, patchRedirect, true, 6283, new Class[]{DialogInterface.OnCancelListener.class, DialogInterface.class}, Void.TYPE).isSupported) {
      AppMethodBeat.o(20444);
      return;
    }

    if (listener != null) {
      listener.onCancel(dialog);
    }
    AppMethodBeat.o(20444);
  }

  public void setOnDismissListener(final DialogInterface.OnDismissListener listener) {
    AppMethodBeat.i(20430);
    if (PatchProxy.proxy(new Object[]{listener}, this, patchRedirect, false, 6266, new Class[]{DialogInterface.OnDismissListener.class}, Void.TYPE).isSupported) {
      AppMethodBeat.o(20430);
      return;
    }

    // Same wrapping as for cancel; the listener passed in replaces whatever dismiss listener was
    // installed before, including the reporting WindowClickListener.
    final DialogInterface.OnDismissListener l = di -> dispatchDismiss(listener, di);
    if (dialog != null) {
      dialog.setOnDismissListener(l);
    }
    AppMethodBeat.o(20430);
  }

  private static void dispatchDismiss(final DialogInterface.OnDismissListener listener,
      final DialogInterface dialog) {
    AppMethodBeat.i(20443);
    if (PatchProxy.proxy(new Object[]{listener, dialog}, null, patchRedirect, true, 6282, new Class[]{DialogInterface.OnDismissListener.class, DialogInterface.class}, Void.TYPE).isSupported) {
      AppMethodBeat.o(20443);
      return;
    }

    if (listener != null) {
      listener.onDismiss(dialog);
    }
    AppMethodBeat.o(20443);
  }

  /**
   * Override to change the dialog theme; the constructor calls it before anything else uses the
   * dialog.
   */
  public int getThemeResId() {
    return R.style.CustomDialogStyle;
  }

  public void initWindow() {
    AppMethodBeat.i(20431);
    if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6267, new Class[0], Void.TYPE).isSupported) {
      AppMethodBeat.o(20431);
      return;
    }

    if (dialog == null) {
      AppMethodBeat.o(20431);
      return;
    }

    // Without a window, no feature or background can be applied, so setup is skipped.
    if (dialog.getWindow() == null) {
      AppMethodBeat.o(20431);
      return;
    }

    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    setBackgroundRes(R.drawable.dialog_base_background);
    AppMethodBeat.o(20431);
  }

  public void setBackgroundRes(int res) {
    AppMethodBeat.i(20432);
    if (PatchProxy.proxy(new Object[]{new Integer(res)}, this, patchRedirect, false, 6268, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
      AppMethodBeat.o(20432);
      return;
    }

    if (dialog != null) {
      dialog.getWindow().setBackgroundDrawableResource(res);
    }
    AppMethodBeat.o(20432);
  }

  public void setBackground(Drawable drawable) {
    AppMethodBeat.i(20433);
    if (PatchProxy.proxy(new Object[]{drawable}, this, patchRedirect, false, 6269, new Class[]{Drawable.class}, Void.TYPE).isSupported) {
      AppMethodBeat.o(20433);
      return;
    }

    if (dialog != null) {
      dialog.getWindow().setBackgroundDrawable(drawable);
    }
    AppMethodBeat.o(20433);
  }

  public void setContentView(int resource) {
    AppMethodBeat.i(20434);
    if (PatchProxy.proxy(new Object[]{new Integer(resource)}, this, patchRedirect, false, 6270, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
      AppMethodBeat.o(20434);
      return;
    }

    // context is non-null only when the constructor created dialog, so this check also covers
    // dialog.
    if (context == null) {
      AppMethodBeat.o(20434);
      return;
    }

    // Inflated with no parent, so the root view's own layout parameters are not applied; the view
    // is kept for findViewById.
    contentView = View.inflate(context, resource, null);
    if (contentView == null) {
      AppMethodBeat.o(20434);
      return;
    }

    dialog.setContentView(contentView);
    AppMethodBeat.o(20434);
  }

  public View findViewById(int id) {
    AppMethodBeat.i(20435);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(id)}, this, patchRedirect, false, 6273, new Class[]{Integer.TYPE}, View.class);
    if (proxyResult.isSupported) {
      View proxyView = (View) proxyResult.result;
      AppMethodBeat.o(20435);
      return proxyView;
    }

    View view = null;

    // Searches only the view from setContentView(int), and returns null before that call.
    if (contentView != null) {
      view = contentView.findViewById(id);
    }

    AppMethodBeat.o(20435);
    return view;
  }

  public void setCanceledOnTouchOutside(boolean cancel) {
    AppMethodBeat.i(20436);
    if (PatchProxy.proxy(new Object[]{new Byte(cancel ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 6274, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
      AppMethodBeat.o(20436);
      return;
    }

    if (dialog == null) {
      AppMethodBeat.o(20436);
      return;
    }

    dialog.setCanceledOnTouchOutside(cancel);
    AppMethodBeat.o(20436);
  }

  public void show() {
    AppMethodBeat.i(20437);
    if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6275, new Class[0], Void.TYPE).isSupported) {
      AppMethodBeat.o(20437);
      return;
    }

    showDialog();
    AppMethodBeat.o(20437);
  }

  private void showDialog() {
    AppMethodBeat.i(20438);
    if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6276, new Class[0], Void.TYPE).isSupported) {
      AppMethodBeat.o(20438);
      return;
    }

    if (dialog == null) {
      AppMethodBeat.o(20438);
      return;
    }

    if (dialog.isShowing()) {
      AppMethodBeat.o(20438);
      return;
    }

    if (context == null) {
      AppMethodBeat.o(20438);
      return;
    }

    // Only an Activity context is shown, and only while it is neither finishing nor destroyed; a
    // window token error during show is printed instead of thrown.
    if (context instanceof Activity) {
      if (((Activity) context).isFinishing() || ((Activity) this.context).isDestroyed()) {
        AppMethodBeat.o(20438);
        return;
      }
      try {
        dialog.show();
      } catch (WindowManager.BadTokenException e) {
        e.printStackTrace();
      }
    }

    // The exposure event needs a page name; content may be null and is put into the map as is.
    if (!TextUtils.isEmpty(page)) {
      Map<String, String> params = new HashMap<>();
      params.put("page", page);
      params.put("content", content);
      OneTrackReporter.track("window_expose", params);
    }
    AppMethodBeat.o(20438);
  }

  public void showAt(int y) {
    AppMethodBeat.i(20439);
    if (PatchProxy.proxy(new Object[]{new Integer(y)}, this, patchRedirect, false, 6278, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
      AppMethodBeat.o(20439);
      return;
    }

    if (dialog == null) {
      AppMethodBeat.o(20439);
      return;
    }

    if (dialog.isShowing()) {
      AppMethodBeat.o(20439);
      return;
    }

    // BOTTOM gravity makes y an offset up from the bottom edge: showAt(100) centres the dialog
    // horizontally 100 px above the bottom.
    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
    if (params != null) {
      params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
      params.y = y;
      dialog.getWindow().setAttributes(params);
    }

    // showDialog repeats the null and showing checks and adds the Activity checks.
    showDialog();
    AppMethodBeat.o(20439);
  }

  public void dismiss() {
    AppMethodBeat.i(20440);
    if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6279, new Class[0], Void.TYPE).isSupported) {
      AppMethodBeat.o(20440);
      return;
    }

    // Dismissing a dialog that is not showing is skipped, and exceptions from dismiss are printed,
    // not thrown.
    if (dialog != null && dialog.isShowing()) {
      try {
        dialog.dismiss();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    AppMethodBeat.o(20440);
  }

  /**
   * 设置窗口弹出来源
   *
   * @param windowSource 窗口弹出来源
   */
  public void setWindowSource(String windowSource) {
    AppMethodBeat.i(20441);
    if (PatchProxy.proxy(new Object[]{windowSource}, this, patchRedirect, false, 6280, new Class[]{String.class}, Void.TYPE).isSupported) {
      AppMethodBeat.o(20441);
      return;
    }

    // Setting the source reinstalls the dismiss listener so it reports the new source, then
    // dismisses the dialog if it is showing.
    this.windowSource = windowSource;

    setOnDismissListener(new WindowClickListener(page, content, windowSource));
    dismiss();
    AppMethodBeat.o(20441);
  }

  public boolean isShowing() {
    AppMethodBeat.i(20442);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6281, new Class[0], Boolean.TYPE);
    if (proxyResult.isSupported) {
      boolean proxyValue = (Boolean) proxyResult.result;
      AppMethodBeat.o(20442);
      return proxyValue;
    }

    // False when no dialog was created.
    boolean result = false;

    if (dialog != null) {
      result = dialog.isShowing();
    }

    AppMethodBeat.o(20442);
    return result;
  }

  public Context getContext() {
    return context;
  }

  public View getContentView() {
    return contentView;
  }

  public Dialog getDialog() {
    return dialog;
  }

  /**
   * 弹窗点击事件监听
   */
  public static class WindowClickListener implements DialogInterface.OnDismissListener {

    public static ChangeQuickRedirect patchRedirect;
    private final String page;
    private final String content;
    private final String windowSource;

    public WindowClickListener(String page, String content, String windowSource) {
      this.page = page;
      this.content = content;
      this.windowSource = windowSource;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
      AppMethodBeat.i(20445);
      if (PatchProxy.proxy(new Object[]{dialog}, this, patchRedirect, false, 6284, new Class[]{DialogInterface.class}, Void.TYPE).isSupported) {
        AppMethodBeat.o(20445);
        return;
      }

      // Nothing is reported without a page name, matching the exposure rule in showDialog.
      if (TextUtils.isEmpty(page)) {
        AppMethodBeat.o(20445);
        return;
      }

      // Sent on each dismissal that reaches this listener, since cancel also ends in a dismiss.
      Map<String, String> params = new HashMap<>();
      params.put("page", page);
      params.put("content", content);
      params.put("window_source", windowSource);
      OneTrackReporter.track("window_click", params);
      AppMethodBeat.o(20445);
    }
  }
}
