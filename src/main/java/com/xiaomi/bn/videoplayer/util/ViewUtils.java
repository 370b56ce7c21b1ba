/*
 * Null-tolerant helpers that show or hide views, each routed through PatchProxy.proxy first.
 */
package com.xiaomi.bn.videoplayer.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class ViewUtils {
    public static ChangeQuickRedirect quickRedirect;
    public ViewUtils() {
    }

    public static void setViewVisible(View view, boolean visible) {
        if (!PatchProxy.proxy(new Object[]{view, new Byte(visible ? (byte)1 : 0)}, null, quickRedirect, true, 1423, new Class[]{View.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            if (view != null) {
                if (visible) {
                    // 0 is View.VISIBLE and 8 is View.GONE, so a hidden view also gives up its
                    // layout space; a null view is ignored.
                    view.setVisibility(0);
                } else {
                    view.setVisibility(8);
                }
            }

        }
    }

    public static void setTextOrHide(TextView view, CharSequence text) {
        if (!PatchProxy.proxy(new Object[]{view, text}, null, quickRedirect, true, 1424, new Class[]{TextView.class, CharSequence.class}, Void.TYPE).isSupported) {
            if (view != null) {
                // Hides the view for null or empty text and for the String "null". String.equals
                // matches only String instances, so a non-String CharSequence reading "null" is
                // still shown. A hidden view keeps its previous text.
                if (!TextUtils.isEmpty(text) && !"null".equals(text)) {
                    view.setVisibility(0);
                    view.setText(text);
                } else {
                    view.setVisibility(8);
                }
            }

        }
    }
}
