/*
 * Image view whose background is a GradientDrawable built from its XML shape attributes. The one-
 * and two-argument constructors chain down to the three-argument one, passing null attributes and
 * style 0. That constructor calls initShape, which creates a ShapeHelper for this view, loads the
 * attributes and applies the background.
 */
package com.mivetia.android.core.ui.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class ShapeImageView extends AppCompatImageView {
    public static ChangeQuickRedirect changeQuickRedirect;
    private ShapeHelper shapeHelper;

    public ShapeImageView(Context context) {
        this(context, null);
    }

    public ShapeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(20773);
        initShape(context, attrs);
        AppMethodBeat.o(20773);
    }

    private void initShape(Context context, AttributeSet attrs) {
        AppMethodBeat.i(20774);
        if (PatchProxy.proxy(new Object[]{context, attrs}, this, changeQuickRedirect, false, 6770, new Class[]{Context.class, AttributeSet.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20774);
            return;
        }
        // The shape is applied during construction only, since this class has no setter to change
        // it later.
        shapeHelper = new ShapeHelper(this);
        shapeHelper.loadAttributes(context, attrs);
        shapeHelper.applyBackground();
        AppMethodBeat.o(20774);
    }
}
