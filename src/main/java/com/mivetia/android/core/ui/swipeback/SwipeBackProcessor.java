/*
 * Turns raw touch events into a left-edge swipe that drags the decor view, then either finishes
 * the activity or animates the view back. The caller must feed every event of a gesture to
 * onTouchEvent, starting with ACTION_DOWN. The down records the start point and decides whether
 * the gesture is a candidate, ACTION_MOVE turns a candidate into a drag and moves the view, and
 * ACTION_UP or ACTION_CANCEL ends it. candidate, dragging, downX and downY carry over between the
 * events of one gesture and are reset by the next down. SwipeBackUtils makes the window
 * translucent when a drag starts, and slideBack makes it opaque again.
 */
package com.mivetia.android.core.ui.swipeback;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

/**
 * Swipe-back gesture of a BaseBackActivity: a drag that starts at the left edge moves the
 * activity's content with the finger; let go past a third of the width, the activity finishes,
 * else the content slides back. Touches on views of ignored classes (e.g. a web view that scrolls
 * sideways itself) never start it.
 */
public class SwipeBackProcessor {

    /**
     * Static, so one set serves every processor in the process. Entries are fully qualified names
     * as Class.getName returns them, and duplicates collapse.
     */
    private static final Set<String> ignoredViewClasses = new HashSet<>();

    private final Activity activity;
    private final int edgeSize;
    private final int touchSlop;
    private boolean candidate;
    private boolean dragging;
    private float downX;
    private float downY;

    public SwipeBackProcessor(Activity activity) {
        this.activity = activity;
        // 24 dp in pixels. At density 3.0 this is 72, so a down at rawX 0 to 72 can start a swipe.
        this.edgeSize = (int) (24 * activity.getResources().getDisplayMetrics().density);
        // The platform's touch slop in pixels; horizontal moves up to this size never start a
        // drag.
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    public static void addIgnoredViewClass(String className) {
        ignoredViewClasses.add(className);
    }

    /** True when the event belongs to a swipe and must not reach the views. */
    public boolean onTouchEvent(MotionEvent ev) {
        // Translating the decor view moves the whole window content, including any action bar.
        View content = activity.getWindow().getDecorView();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                // The ignored-view test runs only at the down, so a gesture is either a candidate
                // for its whole length or never one.
                candidate = downX <= edgeSize && !touchesIgnoredView(content, (int) downX, (int) downY);
                // The down always goes on to the views, so taps and scrolls work until a drag
                // claims the gesture.
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                // With a slop of 24, dx 30 and dy 10 start a drag, but dx 30 and dy 40 do not. The
                // gesture stays a candidate, so a later move whose dx overtakes its vertical
                // distance can still start one.
                if (candidate && !dragging && dx > touchSlop && dx > Math.abs(ev.getRawY() - downY)) {
                    dragging = true;
                    // Runs once per drag, because dragging is already true on the following moves.
                    SwipeBackUtils.convertToTranslucent(activity);
                }
                if (dragging) {
                    // Moving left of the start point clamps to 0, so the content never shifts left
                    // of its rest position.
                    content.setTranslationX(Math.max(0, dx));
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                candidate = false;
                if (!dragging) {
                    return false;
                }
                dragging = false;
                // Only ACTION_UP can finish; ACTION_CANCEL always slides back. With a width of
                // 1080 the finger must end more than 360 px right of the down.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getRawX() - downX > content.getWidth() / 3f) {
                    activity.finish();
                    // Turns off the closing animation, because the content has already been
                    // dragged off.
                    activity.overridePendingTransition(0, 0);
                } else {
                    slideBack(content);
                }
                return true;
            default:
                // Other actions, such as a second pointer going down, are swallowed only while a
                // drag is in progress.
                return dragging;
        }
    }

    private void slideBack(View content) {
        // Animates from wherever the drag left the view back to 0 over 200 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(content.getTranslationX(), 0);
        animator.setDuration(200);
        animator.addUpdateListener(a -> content.setTranslationX((Float) a.getAnimatedValue()));
        animator.start();
        // Runs as the animation starts, not when it ends.
        SwipeBackUtils.convertFromTranslucent(activity);
    }

    private static boolean touchesIgnoredView(View view, int x, int y) {
        // An empty set skips the walk entirely, and an invisible or gone view is skipped together
        // with its children.
        if (ignoredViewClasses.isEmpty() || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        // A view whose visible rectangle misses the point is skipped with its whole subtree.
        if (!view.getGlobalVisibleRect(rect) || !rect.contains(x, y)) {
            return false;
        }
        // Walks up the class chain, so subclasses of an ignored class match too.
        for (Class<?> cls = view.getClass(); cls != null; cls = cls.getSuperclass()) {
            if (ignoredViewClasses.contains(cls.getName())) {
                return true;
            }
        }
        // Searches depth-first through the children and stops at the first match.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (touchesIgnoredView(group.getChildAt(i), x, y)) {
                    return true;
                }
            }
        }
        return false;
    }
}
