/*
 * Smooth scroller that moves at 75/densityDpi milliseconds per pixel (about 0.17 ms at 440 dpi)
 * and always lands with the target's start at the parent's start, shifted by extraOffset.
 */
package com.mivetia.android.core.ui.common_recycler_layout;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class SlowSmoothScroller extends LinearSmoothScroller {
    private int extraOffset;

    public SlowSmoothScroller(Context context, int extraOffset) {
        super(context);
        this.extraOffset = extraOffset;
    }

    @Override
    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        return 75.0f / ((float) displayMetrics.densityDpi);
    }

    @Override 
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        // snapPreference and both end values are ignored. Example: a view at 500 in a box starting
        // at 0 gives -500, or -480 with extraOffset 20.
        return (boxStart - viewStart) + this.extraOffset;
    }
}
