/*
 * Turns nested scrolling from a child view into a pull distance for a subclass's header. A gesture
 * is accepted only when the view is enabled, not refreshing, and scrolling vertically. Downward
 * over-scroll left unused by a child already at its top adds to the distance. Upward scroll spends
 * the distance before the child moves, and every change goes to moveHeader. When the gesture ends,
 * a non-zero distance is reset and onRelease is called.
 */
package com.mivetia.android.core.ui.materialrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;

/**
 * Base of the pull-to-refresh layouts: takes the vertical over-scroll of its nested scrolling
 * child at the top of the content as pull distance, reports it to moveHeader, and calls onRelease
 * when the gesture ends.
 */
public abstract class MaterialRefreshNestScrolling extends FrameLayout implements NestedScrollingParent {

    /**
     * Set by subclasses; used to ask whether the content can still scroll up.
     */
    protected View childView;
    protected boolean refreshing;
    private final NestedScrollingParentHelper parentHelper = new NestedScrollingParentHelper(this);
    private float pullDistance;

    public MaterialRefreshNestScrolling(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Pull distance in pixels, 0 when the header is closed. */
    public abstract void moveHeader(float distance);

    public abstract void onRelease();

    public abstract void onRefreshBegin();

    public abstract void onRefreshPause();

    protected boolean canChildScrollUp() {
        return childView != null && childView.canScrollVertically(-1);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        // Refusing while refreshing keeps the header of a running refresh from being dragged.
        return isEnabled() && !refreshing && (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        parentHelper.onNestedScrollAccepted(child, target, axes);
        pullDistance = 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Scrolling back up while the header is open closes the header first.
        if (dy > 0 && pullDistance > 0) {
            // With 30 px pulled and dy at 50, 30 is consumed and the header closes; the child
            // scrolls the other 20.
            int used = (int) Math.min(dy, pullDistance);
            pullDistance -= used;
            consumed[1] = used;
            moveHeader(pullDistance);
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (dyUnconsumed < 0 && !canChildScrollUp()) {
            // dyUnconsumed is negative here, so subtracting it grows the distance: -12 adds 12.
            pullDistance -= dyUnconsumed;
            moveHeader(pullDistance);
        }
    }

    @Override
    public void onStopNestedScroll(View target) {
        parentHelper.onStopNestedScroll(target);
        if (pullDistance > 0) {
            // Zeroed before the callback; gestures that never pulled do not call onRelease.
            pullDistance = 0;
            onRelease();
        }
    }

    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }
}
