/*
 * Lets a check box take part in theme switching: setTheme applies the tint resource as the view's
 * background through ThemeHelper with the new theme.
 */
package com.mivetia.android.core.ui.multipletheme.widget;

import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.mivetia.android.core.ui.multipletheme.ThemeHelper;
import com.mivetia.android.core.ui.multipletheme.Themeable;

public class ThemedCheckedBox extends AppCompatCheckBox implements Themeable {

    public static ChangeQuickRedirect quickRedirect;
    /**
     * No code in this class assigns this id, so it keeps Java's default of 0. Only -1 is treated
     * as absent by setTheme.
     */
    private int tintResId;

    public void setTheme(Resources.Theme theme) {
        AppMethodBeat.i(20685);
        if (PatchProxy.proxy(new Object[]{theme}, this, quickRedirect, false, 6648, new Class[]{Resources.Theme.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20685);
            return;
        }
        if (tintResId != -1) {
            ThemeHelper.applyBackground(this, theme, tintResId);
        }
        AppMethodBeat.o(20685);
    }

    @Override
    public View getView() {
        return this;
    }

    public ThemedCheckedBox(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
