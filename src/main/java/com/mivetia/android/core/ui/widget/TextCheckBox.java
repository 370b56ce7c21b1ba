/*
 * A text view that acts as a checkbox by swapping its background. setChecked stores the state, and
 * refreshBackground picks the checked or unchecked drawable from resources. Clicks are not handled
 * here, so the caller must toggle the state. Until setChecked is first called, the background is
 * whatever the layout set, not the unchecked drawable.
 */
package com.mivetia.android.core.ui.widget;

import androidx.appcompat.widget.AppCompatTextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.mivetia.android.core.R;

public class TextCheckBox extends AppCompatTextView {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Written only by setChecked, and false until then.
     */
    private boolean checked;

    private void applyUncheckedBackground() {
        AppMethodBeat.i(21253);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7307, new Class[0], Void.TYPE);
        if (proxy.isSupported) {
            AppMethodBeat.o(21253);
        } else {
            setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_check_box_uncheck));
            AppMethodBeat.o(21253);
        }
    }

    private void applyCheckedBackground() {
        AppMethodBeat.i(21254);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7308, new Class[0], Void.TYPE);
        if (proxy.isSupported) {
            AppMethodBeat.o(21254);
        } else {
            setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_check_box_checked));
            AppMethodBeat.o(21254);
        }
    }

    public void setChecked(boolean checked) {
        AppMethodBeat.i(21255);
        // The boolean is boxed as a Byte (1 or 0) in the PatchProxy argument array, while the
        // declared parameter type stays boolean.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Byte(checked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7309, new Class[]{Boolean.TYPE}, Void.TYPE);
        if (proxy.isSupported) {
            AppMethodBeat.o(21255);
            return;
        }
        // The state is stored before the refresh so that refreshBackground reads the new value.
        // Passing the same value again still reloads the drawable.
        this.checked = checked;
        refreshBackground();
        AppMethodBeat.o(21255);
    }

    private void refreshBackground() {
        AppMethodBeat.i(21256);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7310, new Class[0], Void.TYPE);
        if (proxy.isSupported) {
            AppMethodBeat.o(21256);
        } else if (this.checked) {
            applyCheckedBackground();
            AppMethodBeat.o(21256);
        } else {
            applyUncheckedBackground();
            AppMethodBeat.o(21256);
        }
    }

    public TextCheckBox(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
