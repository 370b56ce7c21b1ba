/*
 * While swipe-back is enabled, every touch goes through a SwipeBackProcessor before normal
 * dispatch, so the processor can take over the gesture.
 */
package com.mivetia.android.core.ui.activity;

import android.view.MotionEvent;

import com.mivetia.android.core.ui.swipeback.SwipeBackProcessor;

/**
 * A screen that closes on a swipe from its left edge (on unless setSwipeBackEnabled(false)).
 */
public abstract class BaseBackActivity extends BaseActivity {

    private SwipeBackProcessor swipeBackProcessor;
    private boolean swipeBackEnabled = true;

    public void setSwipeBackEnabled(boolean enabled) {
        this.swipeBackEnabled = enabled;
    }

    public boolean isSwipeBackEnabled() {
        return swipeBackEnabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked on each event, so turning it off mid-gesture sends the remaining events to the
        // views.
        if (swipeBackEnabled) {
            if (swipeBackProcessor == null) {
                // Created lazily on the first touch rather than in onCreate.
                swipeBackProcessor = new SwipeBackProcessor(this);
            }
            if (swipeBackProcessor.onTouchEvent(ev)) {
                // A consumed event never reaches the activity's views.
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
