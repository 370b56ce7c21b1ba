/*
 * Gives a nested scroll view a background that follows the theme: setTheme passes the stored
 * background id with the new theme to ThemeHelper unless the id is -1. The class is abstract, so
 * only subclasses are created.
 */
package com.mivetia.android.core.ui.multipletheme.widget;

import android.content.res.Resources;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.mivetia.android.core.ui.multipletheme.ThemeHelper;
import com.mivetia.android.core.ui.multipletheme.Themeable;

public abstract class ThemedNestedScrollView extends NestedScrollView implements Themeable {

    public static ChangeQuickRedirect quickRedirect;
    /**
     * No code in this class assigns this id, so it stays 0, which setTheme does not skip.
     */
    private int backgroundResId;

    public void setTheme(Resources.Theme theme) {
        // This method has no trace entry or exit calls, so the early return needs nothing to pair
        // with.
        if (PatchProxy.proxy(new Object[]{theme}, this, quickRedirect, false, 6661, new Class[]{Resources.Theme.class}, Void.TYPE).isSupported) {
            return;
        }
        if (backgroundResId != -1) {
            ThemeHelper.applyBackground(this, theme, backgroundResId);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    public ThemedNestedScrollView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
