/*
 * Toolbar that, when setTheme is called, resolves its title, subtitle and background attribute ids
 * against that theme through ThemeHelper. getView returns the toolbar itself for Themeable
 * callers, and the only constructor is the XML one, which just calls Toolbar's constructor.
 */
package com.mivetia.android.core.ui.multipletheme.widget;

import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.mivetia.android.core.ui.multipletheme.ThemeHelper;
import com.mivetia.android.core.ui.multipletheme.Themeable;

public class ThemedToolbar extends Toolbar implements Themeable {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Attribute ids that setTheme resolves against the theme it is given.
     */
    private int titleAttr;
    private int subtitleAttr;
    private int backgroundAttr;

    public void setTheme(Resources.Theme theme) {
        AppMethodBeat.i(20696);
        if (PatchProxy.proxy(new Object[]{theme}, this, changeQuickRedirect, false, 6667, new Class[]{Resources.Theme.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20696);
            return;
        }
        // Each attribute is applied only when its id differs from -1, the same marker for a
        // missing attribute that the themed text view uses.
        if (titleAttr != -1) {
            ThemeHelper.applyTextAttr(this, theme, titleAttr);
        }
        if (subtitleAttr != -1) {
            ThemeHelper.applySubtitleAttr(this, theme, subtitleAttr);
        }
        if (backgroundAttr != -1) {
            ThemeHelper.applyBackgroundAttr(this, theme, backgroundAttr);
        }
        AppMethodBeat.o(20696);
    }

    @Override
    public View getView() {
        return this;
    }

    public ThemedToolbar(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
