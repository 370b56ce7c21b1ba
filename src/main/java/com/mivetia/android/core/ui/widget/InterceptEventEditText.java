/*
 * An AppCompatEditText that, on each touch event it receives, asks its parents not to intercept
 * touches. This keeps an enclosing scrolling container from taking over a drag that starts in the
 * field. The event itself is then handled by the normal EditText logic.
 */
package com.mivetia.android.core.ui.widget;

import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatEditText;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class InterceptEventEditText extends AppCompatEditText {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        AppMethodBeat.i(21132);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 7152, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            boolean booleanValue = ((Boolean) proxy.result).booleanValue();
            AppMethodBeat.o(21132);
            return booleanValue;
        }
        // A view that is not attached has no parent, so the request is skipped in that case.
        ViewParent parent = getParent();
        if (parent != null) {
            // The request is made on every event, not just the first one, because the platform
            // clears it when a new gesture begins.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        boolean onTouchEvent = super.onTouchEvent(event);
        AppMethodBeat.o(21132);
        return onTouchEvent;
    }

    public InterceptEventEditText(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
