/*
 * Puts a header FrameLayout above one content child and sizes it from the pull distance the base
 * class reports. moveHeader sets the header height to half the pull, capped at twice the resting
 * height, and passes the resulting fraction to the head view and the listeners. onRelease either
 * opens a refresh at exactly the resting height or animates back to zero. Every height change goes
 * through applyTranslation, driven by animateTo over 200 ms; the refreshing flag blocks pulling
 * until stopRefreshing clears it.
 */
package com.mivetia.android.core.ui.materialrefresh.v2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.mivetia.android.core.ui.materialrefresh.DisplayUtils;
import com.mivetia.android.core.ui.materialrefresh.MaterialRefreshNestScrolling;
import com.mivetia.android.core.ui.materialrefresh.RefreshListener;
import com.mivetia.android.core.ui.materialrefresh.RefreshableLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh layout over one content child with a MaterialHeadView2 header. A pull past the
 * header height starts a refresh (onRefreshStart, then onRefresh); setRefreshing only shows or
 * hides the header. In overlay mode the header slides over the content instead of pushing it.
 */
public class MaterialRefreshLayout2 extends MaterialRefreshNestScrolling implements RefreshableLayout {

    /**
     * Resting header height; reaching it on release starts a refresh.
     */
    private static final int HEADER_HEIGHT_DP = 56;

    private final FrameLayout headContainer;
    private final MaterialHeadView2 headView;
    private final List<RefreshListener> listeners = new ArrayList<>();
    private final float headerHeight;
    private boolean overLay;
    private int[] progressColors;
    private boolean showProgressBg;
    private int progressSize;
    private float headTranslation;
    private ValueAnimator animator;

    public MaterialRefreshLayout2(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialRefreshLayout2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        headerHeight = DisplayUtils.dpToPx(context, HEADER_HEIGHT_DP);
        headContainer = new FrameLayout(context);
        // Starts at zero height; applyTranslation grows it.
        headContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, Gravity.TOP));
        headView = new MaterialHeadView2(context, attrs, defStyle);
        headContainer.addView(headView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Checking the parent avoids adding the header a second time when the view is re-attached.
        if (headContainer.getParent() == null) {
            addView(headContainer);
        }
        // The first child that is not the header becomes the scrolling content.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != headContainer) {
                childView = getChildAt(i);
                break;
            }
        }
        // The header stays above the content.
        headContainer.bringToFront();
    }

    @Override
    public void moveHeader(float distance) {
        if (!isEnabled() || refreshing) {
            return;
        }
        // Half of the pull moves the header, up to twice its height.
        applyTranslation(Math.min(distance / 2, headerHeight * 2));
        // With a 168 px header, a 200 px pull gives 100 px and a fraction of about 0.6. Pulls of
        // 672 px or more stop at 336 px, a fraction of 2.
        float fraction = headTranslation / headerHeight;
        headView.onPullProgress(this, fraction);
        for (RefreshListener listener : new ArrayList<>(listeners)) {
            listener.onPullProgress(fraction);
        }
    }

    @Override
    public void onRelease() {
        if (refreshing) {
            return;
        }
        // Being exactly at the resting height counts as far enough; anything less springs back.
        if (headTranslation >= headerHeight) {
            // showRefreshing sets the flag first, so further moveHeader calls and new gestures are
            // ignored while the header settles at its resting height.
            showRefreshing();
            // All listeners get onRefreshStart before any of them gets onRefresh.
            for (RefreshListener listener : new ArrayList<>(listeners)) {
                listener.onRefreshStart();
            }
            for (RefreshListener listener : new ArrayList<>(listeners)) {
                listener.onRefresh();
            }
        } else {
            animateTo(0);
            headView.onRefreshReset(this);
        }
    }

    @Override
    public void onRefreshBegin() {
        for (RefreshListener listener : new ArrayList<>(listeners)) {
            listener.onRefreshBegin();
        }
    }

    @Override
    public void onRefreshPause() {
        // Only resets the head view; the flag and the header height stay as they are.
        headView.onRefreshReset(this);
    }

    private void showRefreshing() {
        refreshing = true;
        animateTo(headerHeight);
        headView.onRefreshing(this);
    }

    private void applyTranslation(float translation) {
        headTranslation = translation;
        // The header's height follows the translation, rather than a transform, so requestLayout
        // is needed for the change to show.
        headContainer.getLayoutParams().height = (int) translation;
        headContainer.requestLayout();
        if (childView != null) {
            // In overlay mode the content stays put and the header covers it; otherwise the
            // content moves down by the same amount.
            childView.setTranslationY(overLay ? 0 : translation);
        }
    }

    private void animateTo(float target) {
        // Cancelling first stops two animations from writing the height at once; the new one
        // starts from wherever the last one stopped.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(headTranslation, target);
        animator.setDuration(200);
        animator.addUpdateListener(animation -> applyTranslation((Float) animation.getAnimatedValue()));
        animator.start();
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Repeated calls with the same state do nothing, and neither branch calls listeners.
        if (this.refreshing == refreshing) {
            return;
        }
        if (refreshing) {
            showRefreshing();
        } else {
            stopRefreshing();
        }
    }

    @Override
    public void stopRefreshing() {
        // The flag is cleared first, so a new pull can begin while the header is still closing.
        refreshing = false;
        headView.onRefreshComplete(this);
        animateTo(0);
        headView.onRefreshReset(this);
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public void addRefreshListener(RefreshListener refreshListener) {
        if (refreshListener != null) {
            listeners.add(refreshListener);
        }
    }

    @Override
    public void setLoadingDesc(String loadingDesc) {
        // The same text goes into all three slots of the head view's progress text.
        headView.setProgressText(new String[]{loadingDesc, loadingDesc, loadingDesc});
    }

    public void setIsOverLay(boolean overLay) {
        this.overLay = overLay;
    }

    public void setProgressColors(int[] progressColors) {
        this.progressColors = progressColors;
    }

    public void setShowProgressBg(boolean showProgressBg) {
        this.showProgressBg = showProgressBg;
    }

    public void setProgressSize(int progressSize) {
        this.progressSize = progressSize;
    }

    public MaterialHeadView2 getHeadView() {
        return headView;
    }

    public View getChildView() {
        return childView;
    }
}
