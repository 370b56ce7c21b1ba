/*
 * Lets an edit text follow theme switches: setTheme applies the stored background and text-color
 * resource ids with the new theme, and skips any id that is -1.
 */
package com.mivetia.android.core.ui.multipletheme.widget;

import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.mivetia.android.core.ui.multipletheme.ThemeHelper;
import com.mivetia.android.core.ui.multipletheme.Themeable;

public class ThemedEditText extends AppCompatEditText implements Themeable {

    public static ChangeQuickRedirect quickRedirect;
    /**
     * Neither id is assigned in this class, so both keep the default of 0, which passes the -1
     * checks in setTheme.
     */
    private int backgroundResId;
    private int textColorResId;

    public void setTheme(Resources.Theme theme) {
        AppMethodBeat.i(20686);
        // A supported patch proxy result returns before either resource is applied, and it still
        // closes the trace entry.
        if (PatchProxy.proxy(new Object[]{theme}, this, quickRedirect, false, 6650, new Class[]{Resources.Theme.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20686);
            return;
        }
        if (backgroundResId != -1) {
            ThemeHelper.applyBackground(this, theme, backgroundResId);
        }
        if (textColorResId != -1) {
            ThemeHelper.applyTextColor(this, theme, textColorResId);
        }
        AppMethodBeat.o(20686);
    }

    @Override
    public View getView() {
        return this;
    }

    public ThemedEditText(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

}
