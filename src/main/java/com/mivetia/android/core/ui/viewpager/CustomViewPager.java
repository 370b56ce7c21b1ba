/*
 * Replaces ViewPager's private scroller by reflection so that page switches run for a set time on
 * a fixed easing curve. setDuration stores the time and installs a new Scroller each time it is
 * called. The scroller throws away the duration ViewPager asks for and reads the field instead.
 * Until setDuration is called, the stock scroller and its timing stay in place.
 */
package com.mivetia.android.core.ui.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager whose page-switch animation takes setDuration milliseconds.
 */
public class CustomViewPager extends ViewPager {

    /** Page listener with empty callbacks, to override only what is needed. */
    public static class SimplePageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Quintic ease-out: t 0 gives 0, t 1 gives 1, and t 0.5 gives 1 - 0.5^5 = 0.96875, so most of
     * the distance is covered early.
     */
    private static final Interpolator INTERPOLATOR = t -> {
        t -= 1.0f;
        return t * t * t * t * t + 1.0f;
    };

    /**
     * Read at every scroll start, so a later setDuration takes effect on the next page switch.
     */
    private int duration = -1;

    public CustomViewPager(Context context) {
        this(context, null);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(int duration) {
        this.duration = duration;
        try {
            // If the field can't be found or set, the stack trace is printed, the stored duration
            // has no effect, and the stock scroller stays.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, new Scroller(getContext(), INTERPOLATOR) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    // Every scroll, swipe-driven or programmatic, uses the stored duration.
                    super.startScroll(startX, startY, dx, dy, CustomViewPager.this.duration);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
