/*
 * A plain Dialog whose window width is set to MATCH_PARENT when the dialog is created; Builder
 * holds only IconType, a source-retention annotation with no members.
 */
package com.mivetia.android.core.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TipDialog extends Dialog {

  public static ChangeQuickRedirect patchRedirect;

  public TipDialog(android.content.Context context) {
    super(context);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    AppMethodBeat.i(20457);
    if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 6293, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
      AppMethodBeat.o(20457);
      return;
    }

    super.onCreate(savedInstanceState);
    // Runs on creation, so the width applies from the first show onward.
    setFullWidth();
    AppMethodBeat.o(20457);
  }

  private void setFullWidth() {
    AppMethodBeat.i(20458);
    if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6294, new Class[0], Void.TYPE).isSupported) {
      AppMethodBeat.o(20458);
      return;
    }

    Window window = this.getWindow();
    // getWindow can return null, in which case nothing changes.
    if (window != null) {
      WindowManager.LayoutParams lp = window.getAttributes();
      lp.width = WindowManager.LayoutParams.MATCH_PARENT;
      window.setAttributes(lp);
    }
    AppMethodBeat.o(20458);
  }

  public static class Builder {

    /**
     * SOURCE retention drops the annotation at compile time, so it acts only as a marker in source
     * code.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface IconType {

    }
  }
}
