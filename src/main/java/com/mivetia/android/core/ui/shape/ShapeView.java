/*
 * Plain View used as a shaped block, whose background is a GradientDrawable built from its XML
 * shape attributes. Both shorter constructors chain to the three-argument one. That constructor
 * calls initShape to create a ShapeHelper, load the attributes and apply the background.
 */
package com.mivetia.android.core.ui.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class ShapeView extends View {
    public static ChangeQuickRedirect changeQuickRedirect;
    private ShapeHelper shapeHelper;

    public ShapeView(Context context) {
        this(context, null);
    }

    public ShapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(20783);
        initShape(context, attrs);
        AppMethodBeat.o(20783);
    }

    private void initShape(Context context, AttributeSet attrs) {
        AppMethodBeat.i(20784);
        if (PatchProxy.proxy(new Object[]{context, attrs}, this, changeQuickRedirect, false, 6788, new Class[]{Context.class, AttributeSet.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20784);
            return;
        }
        // Without stroke, solid color or gradient attributes, the view keeps the background it
        // already has.
        shapeHelper = new ShapeHelper(this);
        shapeHelper.loadAttributes(context, attrs);
        shapeHelper.applyBackground();
        AppMethodBeat.o(20784);
    }
}
