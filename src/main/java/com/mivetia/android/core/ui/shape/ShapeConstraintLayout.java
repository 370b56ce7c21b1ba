/*
 * ConstraintLayout whose background is built from the shape attributes in its XML. Each
 * constructor calls the superclass constructor and then initShape. initShape creates a ShapeHelper
 * bound to this view, loads the attributes and then applies the resulting GradientDrawable
 * background.
 */
package com.mivetia.android.core.ui.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class ShapeConstraintLayout extends ConstraintLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    private ShapeHelper shapeHelper;

    public ShapeConstraintLayout(Context context) {
        super(context);
        AppMethodBeat.i(20762);
        // No attributes are passed here, so the helper loads nothing and applyBackground leaves
        // the background as it is.
        initShape(context, null);
        AppMethodBeat.o(20762);
    }

    public ShapeConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(20763);
        initShape(context, attrs);
        AppMethodBeat.o(20763);
    }

    public ShapeConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(20764);
        initShape(context, attrs);
        AppMethodBeat.o(20764);
    }

    private void initShape(Context context, AttributeSet attrs) {
        AppMethodBeat.i(20765);
        if (PatchProxy.proxy(new Object[]{context, attrs}, this, changeQuickRedirect, false, 6745, new Class[]{Context.class, AttributeSet.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20765);
            return;
        }
        // The order matters: attributes must be loaded before applyBackground, which returns early
        // when no stroke, solid color or gradient was read.
        shapeHelper = new ShapeHelper(this);
        shapeHelper.loadAttributes(context, attrs);
        shapeHelper.applyBackground();
        AppMethodBeat.o(20765);
    }
}
