/*
 * An AppCompatEditText that lets one registered listener see each key event before the input
 * method gets it. The event is then passed on to the normal pre-IME dispatch, so default handling
 * still runs. Listeners are kept in fields set by plain setters, and passing null turns the key
 * observer off.
 */
package com.mivetia.android.core.ui.widget;

import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class FixedLenEditor extends AppCompatEditText {

    public interface TextChangedListener {
    }

    public interface KeyEventPreImeListener {
        void onKeyEvent(KeyEvent event);
    }

    public static ChangeQuickRedirect changeQuickRedirect;
    private TextChangedListener textChangedListener;
    private KeyEventPreImeListener keyEventPreImeListener;

    public void setTextChangedListener(TextChangedListener textChangedListener) {
        this.textChangedListener = textChangedListener;
    }

    public void setKeyEventPreImeListener(KeyEventPreImeListener keyEventPreImeListener) {
        this.keyEventPreImeListener = keyEventPreImeListener;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        AppMethodBeat.i(21117);
        // When the PatchProxy redirect reports that it supports this call, its Boolean result is
        // returned and the body is skipped. Every exit path closes the AppMethodBeat.i marker with
        // a matching o call.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 7134, new Class[]{KeyEvent.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            boolean booleanValue = ((Boolean) proxy.result).booleanValue();
            AppMethodBeat.o(21117);
            return booleanValue;
        }
        // The listener only observes the event. It returns nothing, so it cannot consume the
        // event, and the super call below still decides the result.
        if (this.keyEventPreImeListener != null) {
            this.keyEventPreImeListener.onKeyEvent(event);
        }
        boolean dispatchKeyEventPreIme = super.dispatchKeyEventPreIme(event);
        AppMethodBeat.o(21117);
        return dispatchKeyEventPreIme;
    }

    public FixedLenEditor(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
