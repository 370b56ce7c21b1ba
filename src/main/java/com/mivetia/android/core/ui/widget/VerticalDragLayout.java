/*
 * A FrameLayout that lets one of its direct children be dragged up or down with a ViewDragHelper,
 * then either springs it back or slides it out by the layout's full height. Every constructor
 * creates the helper. onInterceptTouchEvent and onTouchEvent feed touches into it, and
 * computeScroll drives the settle animation frame by frame. A drag starts only when a DragListener
 * is set and its canDrag accepts the child. The listener receives progress, state changes, and
 * whether the child came to rest at top 0.
 */
package com.mivetia.android.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

import com.github.chrisbanes.photoview.PhotoView;
import com.xiaomi.bn.utils.logger.LogManager;

/**
 * 上下拖拽关闭的布局组件
 */
public class VerticalDragLayout extends FrameLayout {
    private ViewDragHelper dragHelper;
    /**
     * Fraction of the layout height that the child must pass before it slides out. For example,
     * with a height of 2000 the threshold is 200 px: a release at top 250 settles at 2000, and a
     * release at top 150 returns to 0.
     */
    private float distanceThreshold = 0.1f; // 距离阈值
    private float velocityThreshold = 5000f; // 速度阈值
    private DragListener dragListener;


    public VerticalDragLayout(Context context) {
        super(context);
        initDragHelper();
    }

    public VerticalDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();
    }

    public VerticalDragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper();
    }

    /**
     * 初始化拖拽助手
     */
    private void initDragHelper() {
        // A sensitivity of 1.0f keeps the helper's default touch slop.
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            private View capturedView;

            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // This records every candidate child, even a refused one. It is the view whose top
                // is read when the drag state becomes idle.
                capturedView = child;
                // Capture needs all three conditions: the child is a direct child, a listener is
                // set, and the listener agrees.
                return child.getParent() == VerticalDragLayout.this &&
                        dragListener != null &&
                        dragListener.canDrag(child);
            }

            @Override
            public void onViewDragStateChanged(int state) {
                if (dragListener != null) {
                    dragListener.onDragStateChanged(state);
                }
                // When the helper goes idle, top 0 means the child is back at rest. Any other top
                // means it settled away from rest, which after a release is at plus or minus the
                // height.
                if (state == ViewDragHelper.STATE_IDLE) {
                    if (capturedView.getTop() == 0) {
                        if (dragListener != null) {
                            dragListener.onReachedTop();
                        }
                    } else {
                        if (dragListener != null) {
                            dragListener.onLeftTop();
                        }
                    }
                }
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                // A non-zero range lets the helper treat vertical movement as a drag.
                return getHeight();
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                super.onViewCaptured(capturedChild, activePointerId);
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                if (dragListener != null) {
                    // Progress is |top| divided by the height, so both directions report a
                    // positive value. For example, top -500 with height 2000 gives 0.25, and a
                    // fully slid-out child gives 1.
                    dragListener.onDragProgress(Math.abs(top) * 1.0f / getHeight());
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                int top = releasedChild.getTop();
                // The cast truncates, so a height of 1999 with a fraction of 0.1 gives 199.
                int threshold = (int) (getHeight() * distanceThreshold);

                // The release outcome depends only on the top offset. Past the threshold downward
                // it settles at +height, past it upward at -height, and otherwise at 0.
                int finalTop = 0;
                if (top > threshold) {
                    finalTop = getHeight();
                } else if (top < -threshold) {
                    finalTop = -getHeight();
                }

                // The left position is kept so the child only moves vertically. invalidate()
                // starts the computeScroll loop that plays the settle animation.
                dragHelper.settleCapturedViewAt(releasedChild.getLeft(), finalTop);
                invalidate();
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Keeps the child within one layout height above or below its rest position.
                return clamp(top, -getHeight(), getHeight());
            }
        });
    }

    /**
     * 设置距离阈值（布局高度的比例）
     */
    public void setDistanceThreshold(float threshold) {
        // Expected as a fraction of the height, such as 0.25 for a quarter.
        this.distanceThreshold = threshold;
    }

    /**
     * 设置速度阈值
     */
    public void setVelocityThreshold(float threshold) {
        this.velocityThreshold = threshold;
    }

    /**
     * Clears the drawable of the first PhotoView child only, then removes every child. After
     * detaching, the layout is empty.
     */
    @Override
    public void onDetachedFromWindow() {
        // 移除自身所有子 View（包括被拖拽view 如 pv 等）
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof PhotoView) {
                LogManager.debug("VerticalDragLayout", "onDetachedFromWindow: setImageDrawable  null");
                ((PhotoView) childAt).setImageDrawable(null);
                break;
            }
        }
        removeAllViews();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts only single-pointer gestures, so multi-touch gestures such as a pinch stay
        // with the child.
        return dragHelper.shouldInterceptTouchEvent(ev) && ev.getPointerCount() == 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this layout.
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling(true) moves the child one step. Each step requests another frame until
        // the settle finishes.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    /**
     * For example, value 2500 with bounds -2000 and 2000 returns 2000.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public void setDragListener(DragListener listener) {
        this.dragListener = listener;
    }


    /**
     * Every callback is a no-op by default, and canDrag returns false, so dragging stays off until
     * a subclass overrides canDrag.
     */
    public static abstract class DragListener {
        public void onReachedTop() {
        }

        public void onDragProgress(float progress) {
        }

        public void onDragStateChanged(int state) {
        }

        public boolean canDrag(View view) {
            return false;
        }

        public void onLeftTop() {

        }
    }
}
