/*
 * Text view whose background is a GradientDrawable built from its XML shape attributes, with a
 * public setter that changes the corner radius and solid color later. Each constructor calls the
 * matching superclass constructor and then initShape. initShape creates a ShapeHelper, loads the
 * attributes and applies the background, and setCornerAndSolidColor reuses that helper while
 * keeping its stroke.
 */
package com.mivetia.android.core.ui.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class ShapeTextView extends AppCompatTextView {
    public static ChangeQuickRedirect changeQuickRedirect;
    private ShapeHelper shapeHelper;

    public ShapeTextView(Context context) {
        super(context);
        AppMethodBeat.i(20778);
        // Passing null attributes means the helper reads nothing, so no shape background is built
        // until setCornerAndSolidColor supplies a nonzero color.
        initShape(context, null);
        AppMethodBeat.o(20778);
    }

    public ShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(20779);
        initShape(context, attrs);
        AppMethodBeat.o(20779);
    }

    public ShapeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(20780);
        initShape(context, attrs);
        AppMethodBeat.o(20780);
    }

    private void initShape(Context context, AttributeSet attrs) {
        AppMethodBeat.i(20781);
        if (PatchProxy.proxy(new Object[]{context, attrs}, this, changeQuickRedirect, false, 6782, new Class[]{Context.class, AttributeSet.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20781);
            return;
        }
        shapeHelper = new ShapeHelper(this);
        shapeHelper.loadAttributes(context, attrs);
        shapeHelper.applyBackground();
        AppMethodBeat.o(20781);
    }

    /**
     * 动态设置圆角和背景色。如需动态设置描边，需要自己改造
     */
    public void setCornerAndSolidColor(int cornerRadius, int solidColor) {
        AppMethodBeat.i(20782);
        if (PatchProxy.proxy(new Object[]{new Integer(cornerRadius), new Integer(solidColor)}, this, changeQuickRedirect, false, 6784, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20782);
        } else {
            // For example, 12 with opaque red gives a red background with 12px round corners, and
            // any stroke loaded from the XML stays.
            shapeHelper.setCornerAndSolidColor(cornerRadius, solidColor);
            AppMethodBeat.o(20782);
        }
    }
}
