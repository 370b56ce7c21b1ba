/*
 * Checks BaseBackActivity on a minimal subclass. The layout id is inflated, and the page source
 * and name come from getPageType and the class's simple name. A horizontal swipe from the left
 * edge finishes the screen. Touches are fed straight to dispatchTouchEvent, so no real input is
 * needed.
 */
package com.mivetia.android.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.mivetia.android.core.R;
import com.mivetia.android.core.ui.activity.BaseBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class PageActivity extends BaseBackActivity {
        @Override
        public int getLayoutId() {
            return R.layout.layout_toast;
        }

        @Override
        public String getPageType() {
            return "home-setting";
        }
    }

    /**
     * Builds a single-pointer event at x, with y fixed at 100 and no meta state. It is recycled
     * after dispatch because MotionEvent objects are pooled.
     */
    private static void touch(PageActivity activity, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, 100, 0);
        activity.dispatchTouchEvent(ev);
        ev.recycle();
    }

    @Test
    public void screenReportsPageFieldsAndSwipesBack() {
        PageActivity activity = Robolectric.buildActivity(PageActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.tv_msg) != null);
        assertEquals("home-setting", activity.getPageSource());
        assertEquals("PageActivity", activity.getPageName());

        touch(activity, MotionEvent.ACTION_DOWN, 5);
        // The drag passes 60 before it reaches 300, which is 295 px from the down point and far
        // enough to finish the screen.
        touch(activity, MotionEvent.ACTION_MOVE, 60);
        touch(activity, MotionEvent.ACTION_MOVE, 300);
        touch(activity, MotionEvent.ACTION_UP, 300);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shortSwipeOrDisabledSwipeKeepsTheScreen() {
        PageActivity activity = Robolectric.buildActivity(PageActivity.class).setup().get();
        touch(activity, MotionEvent.ACTION_DOWN, 5);
        // A 35 px drag is too short, so the screen stays. With swipe-back turned off, even a 295
        // px drag is ignored.
        touch(activity, MotionEvent.ACTION_MOVE, 40);
        touch(activity, MotionEvent.ACTION_UP, 40);
        assertFalse(activity.isFinishing());

        activity.setSwipeBackEnabled(false);
        touch(activity, MotionEvent.ACTION_DOWN, 5);
        touch(activity, MotionEvent.ACTION_MOVE, 300);
        touch(activity, MotionEvent.ACTION_UP, 300);
        assertFalse(activity.isFinishing());
    }
}
