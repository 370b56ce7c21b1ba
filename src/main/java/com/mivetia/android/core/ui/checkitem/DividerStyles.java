/*
 * Turns the settings-row divider value into an immutable DividerStyle holding color, thickness and
 * insets in pixels, computed at call time from the system display density.
 */
package com.mivetia.android.core.ui.checkitem;

import android.content.res.Resources;

/**
 * Bottom divider styles of the settings rows, by the pref_divider_style value: 0 a full-width
 * line, 1 a line inset from the start, 2 a line inset on both sides.
 */
public final class DividerStyles {

    public static final class DividerStyle {
        private final int color;
        private final float thickness;
        private final float startInset;
        private final float endInset;

        DividerStyle(int color, float thickness, float startInset, float endInset) {
            this.color = color;
            this.thickness = thickness;
            this.startInset = startInset;
            this.endInset = endInset;
        }

        public int getColor() {
            return color;
        }

        public float getThickness() {
            return thickness;
        }

        public float getStartInset() {
            return startInset;
        }

        public float getEndInset() {
            return endInset;
        }
    }

    /**
     * Black at 0x1A alpha, about 10% opacity.
     */
    private static final int COLOR = 0x1A000000;

    private DividerStyles() {
    }

    private static float dp(float value) {
        // Uses the system density rather than a Context's; at density 3, dp(16) is 48 px and
        // dp(0.5f) is 1.5 px.
        return value * Resources.getSystem().getDisplayMetrics().density;
    }

    public static DividerStyle fromValue(int value) {
        switch (value) {
            case 1:
                return new DividerStyle(COLOR, dp(0.5f), dp(16), 0);
            case 2:
                return new DividerStyle(COLOR, dp(0.5f), dp(16), dp(16));
            // Any value other than 1 or 2, including negatives, gives the full-width line.
            default:
                return new DividerStyle(COLOR, dp(0.5f), 0, 0);
        }
    }
}
