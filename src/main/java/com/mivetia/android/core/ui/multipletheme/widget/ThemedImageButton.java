/*
 * Lets an image button follow theme switches: setTheme applies the background id and then the tint
 * id, both through ThemeHelper.applyBackground, and skips any id that is -1.
 */
package com.mivetia.android.core.ui.multipletheme.widget;

import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.mivetia.android.core.ui.multipletheme.ThemeHelper;
import com.mivetia.android.core.ui.multipletheme.Themeable;

public class ThemedImageButton extends AppCompatImageButton implements Themeable {

    public static ChangeQuickRedirect quickRedirect;
    /**
     * Both ids keep Java's default of 0, since no code in this class assigns them.
     */
    private int backgroundResId;
    private int tintResId;

    public void setTheme(Resources.Theme theme) {
        AppMethodBeat.i(20687);
        if (PatchProxy.proxy(new Object[]{theme}, this, quickRedirect, false, 6653, new Class[]{Resources.Theme.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20687);
            return;
        }
        if (backgroundResId != -1) {
            ThemeHelper.applyBackground(this, theme, backgroundResId);
        }
        // The tint id also goes through applyBackground, and it runs after the background id, so
        // when both are set the tint resource is applied last.
        if (tintResId != -1) {
            ThemeHelper.applyBackground(this, theme, tintResId);
        }
        AppMethodBeat.o(20687);
    }

    @Override
    public View getView() {
        return this;
    }

    public ThemedImageButton(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
