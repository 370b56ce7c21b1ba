/*
 * LinearLayout with a background GradientDrawable built from its XML shape attributes, plus a
 * public setter that changes the corner radius and solid color at runtime. All constructors chain
 * to the three-argument one, which calls initShape to create the ShapeHelper, load the attributes
 * and apply the background. setCornerAndSolidColor later forwards to that same helper.
 */
package com.mivetia.android.core.ui.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class ShapeLinearLayout extends LinearLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    private ShapeHelper shapeHelper;

    public ShapeLinearLayout(Context context) {
        // Chains with null attributes and style 0, so the helper reads nothing and the background
        // is left as it is.
        this(context, null);
    }

    public ShapeLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(20775);
        initShape(context, attrs);
        AppMethodBeat.o(20775);
    }

    private void initShape(Context context, AttributeSet attrs) {
        AppMethodBeat.i(20776);
        if (PatchProxy.proxy(new Object[]{context, attrs}, this, changeQuickRedirect, false, 6776, new Class[]{Context.class, AttributeSet.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20776);
            return;
        }
        shapeHelper = new ShapeHelper(this);
        shapeHelper.loadAttributes(context, attrs);
        shapeHelper.applyBackground();
        AppMethodBeat.o(20776);
    }

    /**
     * 动态设置圆角和背景色。如需动态设置描边，需要自己改造
     */
    public void setCornerAndSolidColor(int cornerRadius, int solidColor) {
        AppMethodBeat.i(20777);
        if (PatchProxy.proxy(new Object[]{new Integer(cornerRadius), new Integer(solidColor)}, this, changeQuickRedirect, false, 6778, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20777);
        } else {
            // Relies on the shapeHelper that initShape created. The helper also drops any gradient
            // from the XML so that the solid color shows.
            shapeHelper.setCornerAndSolidColor(cornerRadius, solidColor);
            AppMethodBeat.o(20777);
        }
    }
}
