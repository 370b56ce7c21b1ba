/*
 * Resizes a view to the part of the window left visible when the soft keyboard is open, and back
 * to full height when it closes. attach creates an instance that only the global-layout listener
 * on the view's tree observer holds. On each layout pass adjustContentHeight compares the visible
 * display frame with the last seen height and, only when it changed, rewrites the height in the
 * view's layout params and requests a layout.
 */
package com.mivetia.android.webview;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.coreutils.StatusBarUtils;

public class SoftKeyboardResizer {

    public static ChangeQuickRedirect redirectTarget;

    private View contentView;
    /**
     * Starts at 0, so the first layout pass always adjusts the height.
     */
    private int lastVisibleHeight;
    private ViewGroup.LayoutParams contentLayoutParams;
    private boolean hasStatusBar;

    public static void attach(View layout, boolean hasStatusBar) {
        AppMethodBeat.i(21653);
        if (PatchProxy.proxy(new Object[]{layout, new Byte(hasStatusBar ? (byte) 1 : (byte) 0)}, null, redirectTarget, true, 7694, new Class[]{View.class, boolean.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21653);
            return;
        }
        new SoftKeyboardResizer(layout, hasStatusBar);
        AppMethodBeat.o(21653);
    }

    private SoftKeyboardResizer(View layout, boolean hasStatusBar) {
        AppMethodBeat.i(21654);
        contentView = layout;
        this.hasStatusBar = hasStatusBar;
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(() -> adjustContentHeight());
        // Layout params are read once; later passes change this same object's height.
        contentLayoutParams = contentView.getLayoutParams();
        AppMethodBeat.o(21654);
    }

    private void adjustContentHeight() {
        AppMethodBeat.i(21655);
        if (PatchProxy.proxy(new Object[0], this, redirectTarget, false, 7695, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(21655);
            return;
        }
        int thisVisibleHeight = computeVisibleHeight();
        if (thisVisibleHeight != lastVisibleHeight) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            // A detached view has no parent, so the root view's height is used.
            int fullHeight = parent != null ? parent.getHeight() : contentView.getRootView().getHeight();
            if (!hasStatusBar) {
                // When the layout does not cover the status bar, its height is taken off the space
                // the view may fill.
                fullHeight -= StatusBarUtils.getStatusBarHeight();
            }
            int keyboardHeight = fullHeight - thisVisibleHeight;
            // A gap over a quarter of the height counts as an open keyboard. E.g. full 2000,
            // visible 1200: gap 800 > 500, so height becomes 1200; visible 1900: gap 100, so
            // height stays 2000.
            if (keyboardHeight > fullHeight / 4) {
                contentLayoutParams.height = fullHeight - keyboardHeight;
            } else {
                contentLayoutParams.height = fullHeight;
            }
            contentView.requestLayout();
            // Recorded only after a change, so repeated layout passes with the same frame do no
            // work.
            lastVisibleHeight = thisVisibleHeight;
        }
        AppMethodBeat.o(21655);
    }

    private int computeVisibleHeight() {
        AppMethodBeat.i(21656);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, redirectTarget, false, 7696, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            int intValue = ((Integer) result.result).intValue();
            AppMethodBeat.o(21656);
            return intValue;
        }
        Rect rect = new Rect();
        this.contentView.getWindowVisibleDisplayFrame(rect);
        // Height of the window area not covered by system bars or the keyboard.
        int i = rect.bottom - rect.top;
        AppMethodBeat.o(21656);
        return i;
    }
}
