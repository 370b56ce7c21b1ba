/*
 * Clips a ConstraintLayout and its children to a rounded rectangle whose radius is read each time
 * the outline is built.
 */
package com.mivetia.android.core.ui.shape.round_mask;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * ConstraintLayout whose content is clipped to rounded corners of the given radius (px).
 */
public class RoundCornerConstraintLayout extends ConstraintLayout {

    private int radius;

    public RoundCornerConstraintLayout(Context context) {
        this(context, null);
    }

    public RoundCornerConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Uses the current size and radius on every outline query, so size changes and
                // setRadius both take effect; a radius of 0 gives square corners.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
        // Needed because the outline is kept until it is invalidated.
        invalidateOutline();
    }
}
