/*
 * Builds a view's background GradientDrawable from shape attributes: a uniform or per-corner
 * radius, a stroke, and either a solid color or a gradient of two or three colors. Owners call
 * loadAttributes once with the XML attributes and then applyBackground. setCornerAndSolidColor
 * later overwrites the radius and the solid color and applies the background again. All state
 * lives in the fields, and throughout, a color or size of 0 counts as not set.
 */
package com.mivetia.android.core.ui.shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.mivetia.android.core.R;

public class ShapeHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    private View view;

    private int cornerRadius;
    private int topLeftRadius;
    private int topRightRadius;
    private int bottomLeftRadius;
    private int bottomRightRadius;

    private int strokeWidth;
    private int strokeColor;
    private int solidColor;
    private int[] gradientColors;
    private int gradientAngle;
    /**
     * Eight values, an x and a y radius for each corner, in GradientDrawable order: top-left,
     * top-right, bottom-right, bottom-left. It stays null when no per-corner radius was given.
     */
    private float[] cornerRadii;

    ShapeHelper(View view) {
        this.view = view;
    }

    void loadAttributes(Context context, AttributeSet attrs) {
        AppMethodBeat.i(20770);
        if (PatchProxy.proxy(new Object[]{context, attrs}, this, changeQuickRedirect, false, 6763, new Class[]{Context.class, AttributeSet.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20770);
            return;
        }
        // With no XML attributes nothing is read, so every field stays 0 or null and
        // applyBackground will return early.
        if (attrs == null) {
            AppMethodBeat.o(20770);
            return;
        }
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.Shape);
        cornerRadius = arr.getDimensionPixelSize(R.styleable.Shape_shape_corner_radius, 0);
        strokeWidth = arr.getDimensionPixelSize(R.styleable.Shape_shape_stroke_width, 0);
        solidColor = arr.getColor(R.styleable.Shape_shape_solid_color, 0);
        strokeColor = arr.getColor(R.styleable.Shape_shape_stroke_color, 0);
        // Per-corner radii are read only when no uniform radius is set. For example, top-left 8px
        // and bottom-right 4px give {8,8,0,0,4,4,0,0}.
        if (cornerRadius == 0) {
            topLeftRadius = arr.getDimensionPixelSize(R.styleable.Shape_shape_top_left_radius, 0);
            topRightRadius = arr.getDimensionPixelSize(R.styleable.Shape_shape_top_right_radius, 0);
            bottomLeftRadius = arr.getDimensionPixelSize(R.styleable.Shape_shape_bottom_left_radius, 0);
            bottomRightRadius = arr.getDimensionPixelSize(R.styleable.Shape_shape_bottom_right_radius, 0);
            if (topLeftRadius != 0 || topRightRadius != 0 || bottomLeftRadius != 0 || bottomRightRadius != 0) {
                cornerRadii = new float[8];
                cornerRadii[0] = cornerRadii[1] = topLeftRadius;
                cornerRadii[2] = cornerRadii[3] = topRightRadius;
                cornerRadii[4] = cornerRadii[5] = bottomRightRadius;
                cornerRadii[6] = cornerRadii[7] = bottomLeftRadius;
            }
        }
        // A nonzero solid color means the gradient attributes are never read. A fully transparent
        // color has the value 0, so it reads as not set.
        if (solidColor == 0) {
            int startColor = arr.getColor(R.styleable.Shape_shape_start_color, 0);
            int centerColor = arr.getColor(R.styleable.Shape_shape_center_color, 0);
            int endColor = arr.getColor(R.styleable.Shape_shape_end_color, 0);
            // gradient color
            if (startColor != 0 && endColor != 0) {
                // Reached only when both start and end colors are set. A center color adds a third
                // stop, for example red, white, blue instead of red, blue.
                if (centerColor != 0) {
                    gradientColors = new int[]{startColor, centerColor, endColor};
                } else {
                    gradientColors = new int[]{startColor, endColor};
                }
                // The angle defaults to 270. applyBackground treats only 90 and 180 specially and
                // maps every other value to bottom-to-top.
                gradientAngle = arr.getInteger(R.styleable.Shape_shape_gradient_angle, 270);
            }
        }
        // Recycling hands the TypedArray back to the system, so it must not be read after this
        // line.
        arr.recycle();
        AppMethodBeat.o(20770);
    }

    /**
     * 动态设置圆角和背景色。如需动态设置描边，需要自己改造
     */
    void setCornerAndSolidColor(int cornerRadius, int solidColor){
        AppMethodBeat.i(20771);
        if (PatchProxy.proxy(new Object[]{cornerRadius, solidColor}, this, changeQuickRedirect, false, 6765, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20771);
            return;
        }
        // Stroke and per-corner radii from the XML are kept, and clearing the gradient lets the
        // new solid color show. With a zero color and no stroke, the call leaves the background
        // untouched.
        this.cornerRadius = cornerRadius;
        this.solidColor = solidColor;
        this.gradientColors = null;
        applyBackground();
        AppMethodBeat.o(20771);
    }

    void applyBackground() {
        AppMethodBeat.i(20772);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6769, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20772);
            return;
        }
        // There is nothing to draw, so the view's existing background is left as it is.
        if ((strokeWidth == 0) && (solidColor == 0) && (gradientColors == null)) {
            AppMethodBeat.o(20772);
            return;
        }
        Drawable background = view.getBackground();
        GradientDrawable gradientDrawable;
        // An existing GradientDrawable is changed in place and keeps any property not set below;
        // otherwise a new one is created.
        if (background instanceof GradientDrawable) {
            gradientDrawable = (GradientDrawable) background;
        } else {
            gradientDrawable = new GradientDrawable();
        }
        // A positive uniform radius overrides the per-corner radii.
        if (cornerRadius > 0) {
            gradientDrawable.setCornerRadius(cornerRadius);
        } else if (cornerRadii != null) {
            gradientDrawable.setCornerRadii(cornerRadii);
        }
        if (strokeWidth > 0) {
            gradientDrawable.setStroke(strokeWidth, strokeColor);
        }
        if (solidColor != 0) {
            gradientDrawable.setColor(solidColor);
        }
        if (gradientColors != null) {
            gradientDrawable.setColors(gradientColors);
            // The angle sets the direction: 90 gives top-to-bottom, 180 gives left-to-right, and
            // 270 (the default) or any other value gives bottom-to-top.
            GradientDrawable.Orientation orientation = GradientDrawable.Orientation.BOTTOM_TOP;
            if (gradientAngle == 90) {
                orientation = GradientDrawable.Orientation.TOP_BOTTOM;
            } else if (gradientAngle == 180) {
                orientation = GradientDrawable.Orientation.LEFT_RIGHT;
            }
            gradientDrawable.setOrientation(orientation);
        }
        view.setBackground(gradientDrawable);
        AppMethodBeat.o(20772);
    }
}
