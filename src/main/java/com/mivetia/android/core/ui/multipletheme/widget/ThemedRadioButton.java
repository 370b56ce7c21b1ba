/*
 * Lets a radio button follow theme switches: setTheme passes the background and text-color
 * resource ids with the new theme to ThemeHelper.
 */
package com.mivetia.android.core.ui.multipletheme.widget;

import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.mivetia.android.core.ui.multipletheme.ThemeHelper;
import com.mivetia.android.core.ui.multipletheme.Themeable;

public class ThemedRadioButton extends AppCompatRadioButton implements Themeable {

    public static ChangeQuickRedirect quickRedirect;
    /**
     * No code in this class assigns these ids, so both stay 0.
     */
    private int backgroundResId;
    private int textColorResId;

    public void setTheme(Resources.Theme theme) {
        AppMethodBeat.i(20692);
        // A supported patch proxy result returns early without applying the theme, and it still
        // closes the trace entry.
        if (PatchProxy.proxy(new Object[]{theme}, this, quickRedirect, false, 6662, new Class[]{Resources.Theme.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20692);
            return;
        }
        // Both ids are applied with no -1 or 0 check, background first and text color second.
        ThemeHelper.applyBackground(this, theme, backgroundResId);
        ThemeHelper.applyTextColor(this, theme, textColorResId);
        AppMethodBeat.o(20692);
    }

    @Override
    public View getView() {
        return this;
    }

    public ThemedRadioButton(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

}
