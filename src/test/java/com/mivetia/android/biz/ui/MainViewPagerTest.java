/*
 * Checks which horizontal drags the main pager intercepts. A drag of 150 to the left, starting at
 * x 200 and y 100, is taken. The same drag 5 pixels above the screen's bottom edge is not. No drag
 * is taken once scrolling is turned off.
 */
package com.mivetia.android.biz.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.xiaomi.bn.utils.coreutils.ScreenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main pager takes a leftward drag (to the user page), except near the bottom bar or when swiping is off. */
@RunWith(RobolectricTestRunner.class)
public class MainViewPagerTest {

    /**
     * Sends a down and then, 10 ms later, a move shifted by dx at the same height. Only the move's
     * answer is returned. The down is still needed, because it gives the pager its starting point.
     */
    private boolean drag(MainViewPager pager, float y, float dx) {
        pager.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, y, 0));
        return pager.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200 + dx, y, 0));
    }

    @Test
    public void takesLeftDragOnlyAboveTheBottomBarAndWhileEnabled() {
        MainViewPager pager = new MainViewPager(RuntimeEnvironment.getApplication());
        assertTrue(drag(pager, 100, -150));
        assertFalse(drag(pager, ScreenUtils.getScreenHeight() - 5, -150));
        pager.setScrollEnabled(false);
        assertFalse(drag(pager, 100, -150));
    }
}
