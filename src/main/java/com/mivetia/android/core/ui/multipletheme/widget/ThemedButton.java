/*
 * Re-colors a button when the app theme changes. The constructor records the background and
 * text-color resource ids written in the layout, and setTheme hands both ids with the new theme to
 * ThemeHelper.
 */
package com.mivetia.android.core.ui.multipletheme.widget;

import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.mivetia.android.core.ui.multipletheme.ThemeHelper;
import com.mivetia.android.core.ui.multipletheme.Themeable;

public class ThemedButton extends AppCompatButton implements Themeable {

    public static ChangeQuickRedirect quickRedirect;
    private int backgroundResId;
    private int textColorResId;

    public void setTheme(Resources.Theme theme) {
        AppMethodBeat.i(20684);
        // When the patch proxy reports this call as supported, it takes over and no theme is
        // applied. The trace exit call must still run on this path so it pairs with the entry
        // call.
        if (PatchProxy.proxy(new Object[]{theme}, this, quickRedirect, false, 6647, new Class[]{Resources.Theme.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20684);
            return;
        }
        // Neither id is checked here, so an id of 0, kept when the layout gave none, is passed on
        // as it is.
        ThemeHelper.applyBackground(this, theme, backgroundResId);
        ThemeHelper.applyTextColor(this, theme, textColorResId);
        AppMethodBeat.o(20684);
    }

    @Override
    public View getView() {
        return this;
    }

    public ThemedButton(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        // The resources the layout gives for background and text color; 0 when it gives none.
        backgroundResId = attrs.getAttributeResourceValue(ThemeHelper.ANDROID_NS, "background", 0);
        textColorResId = attrs.getAttributeResourceValue(ThemeHelper.ANDROID_NS, "textColor", 0);
    }

}
