/*
 * Edit text whose background is a GradientDrawable built from its XML shape attributes. Each
 * constructor runs the superclass constructor first. Then initShape creates a ShapeHelper for this
 * view, loads the attributes and applies the background.
 */
package com.mivetia.android.core.ui.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class ShapeEditText extends AppCompatEditText {
    public static ChangeQuickRedirect changeQuickRedirect;
    private ShapeHelper shapeHelper;

    public ShapeEditText(Context context) {
        super(context);
        AppMethodBeat.i(20766);
        // Without attributes nothing is loaded, and the edit text keeps whatever background it
        // already has.
        initShape(context, null);
        AppMethodBeat.o(20766);
    }

    public ShapeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(20767);
        initShape(context, attrs);
        AppMethodBeat.o(20767);
    }

    public ShapeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(20768);
        initShape(context, attrs);
        AppMethodBeat.o(20768);
    }

    private void initShape(Context context, AttributeSet attrs) {
        AppMethodBeat.i(20769);
        if (PatchProxy.proxy(new Object[]{context, attrs}, this, changeQuickRedirect, false, 6751, new Class[]{Context.class, AttributeSet.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20769);
            return;
        }
        // If the current background is already a GradientDrawable, the helper edits it in place
        // instead of replacing it.
        shapeHelper = new ShapeHelper(this);
        shapeHelper.loadAttributes(context, attrs);
        shapeHelper.applyBackground();
        AppMethodBeat.o(20769);
    }
}
