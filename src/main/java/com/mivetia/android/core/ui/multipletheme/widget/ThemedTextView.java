/*
 * Text view that records which theme attributes its XML asked for and applies them again each time
 * setTheme gets a theme. The constructors that take attributes parse the text, background and tint
 * attribute ids once through ThemeHelper. setTheme then resolves each recorded id against the
 * theme it is given, and getView hands this widget to Themeable callers.
 */
package com.mivetia.android.core.ui.multipletheme.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.mivetia.android.core.ui.multipletheme.ThemeHelper;
import com.mivetia.android.core.ui.multipletheme.Themeable;

public class ThemedTextView extends AppCompatTextView implements Themeable {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * -1 marks an attribute as not given, and setTheme skips such entries.
     */
    private int textAttr = -1;
    private int fontAttr = -1;
    private int backgroundAttr = -1;
    private int tintAttr = -1;

    /**
     * Built without XML attributes, so every id stays -1 and setTheme changes nothing.
     */
    public ThemedTextView(Context context) {
        super(context);
    }

    public ThemedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(20693);
        // Only the ids are stored here; their values are resolved later against whatever theme
        // setTheme receives.
        textAttr = ThemeHelper.parseTextAttr(attrs);
        backgroundAttr = ThemeHelper.parseBackgroundAttr(attrs);
        tintAttr = ThemeHelper.parseTintAttr(attrs);
        AppMethodBeat.o(20693);
    }

    public ThemedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(20694);
        textAttr = ThemeHelper.parseTextAttr(attrs);
        backgroundAttr = ThemeHelper.parseBackgroundAttr(attrs);
        tintAttr = ThemeHelper.parseTintAttr(attrs);
        AppMethodBeat.o(20694);
    }

    public void setTheme(Resources.Theme theme) {
        AppMethodBeat.i(20695);
        if (PatchProxy.proxy(new Object[]{theme}, this, changeQuickRedirect, false, 6665, new Class[]{Resources.Theme.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20695);
            return;
        }
        // Applied in the order text, background, tint, each only when its id is not -1.
        if (textAttr != -1) {
            ThemeHelper.applyTextAttr(this, theme, textAttr);
        }
        if (backgroundAttr != -1) {
            ThemeHelper.applyBackgroundDrawable(this, theme, backgroundAttr);
        }
        if (tintAttr != -1) {
            ThemeHelper.applyTintAttr(this, theme, tintAttr);
        }
        AppMethodBeat.o(20695);
    }

    @Override
    public View getView() {
        return this;
    }
}
