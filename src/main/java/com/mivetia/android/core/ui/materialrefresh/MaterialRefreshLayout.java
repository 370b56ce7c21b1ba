/*
 * Pull-to-refresh container that shows a header above its single content child and slides that
 * content down as the user pulls. moveHeader turns a pull distance into a content translation,
 * sizes the header container to match, and tells the head view and listeners whether the pull has
 * passed the header height. onRelease either holds the header open at that height or collapses it,
 * while setRefreshing opens the header in refreshing state or collapses it with a 200 ms animation
 * that ends in resetHeadLayout. Each method first asks PatchProxy whether a patch replaces it and
 * returns early when one does.
 */
package com.mivetia.android.core.ui.materialrefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.xiaomi.bn.utils.coreutils.TaskPoster;
import com.mivetia.android.core.R;
import com.mivetia.android.core.ui.toast.TopToast;

import java.util.ArrayList;

public class MaterialRefreshLayout extends MaterialRefreshNestScrolling implements RefreshableLayout {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Zero-height, top-aligned frame that holds the head view; its height is kept equal to the
     * content's translationY so the header fills the gap the content leaves.
     */
    protected  FrameLayout headContainer;
    protected  MaterialHeadView headView;
    /**
     * Pull distances in pixels once initView has converted the dp values read in initAttributes;
     * moveHeader, onRelease and startRefreshing all measure against them.
     */
    private float waveHeight;
    private float headerHeight;
    private int waveColor;
    private boolean waveShow;
    private int headBgColor;
    /**
     * Last ready-to-refresh state sent to listeners, so they hear only when it flips.
     */
    private boolean overThreshold;
    /**
     * True once a pull has been let go past headerHeight; setRefreshing reads it to skip
     * onRefreshBegin, and resetHeadLayout and stopRefreshing clear it.
     */
    private boolean released;
    /**
     * Factor 10 makes the curve rise steeply near the start, so most of the header distance is
     * covered early in the pull and extra pulling adds little.
     */
    private DecelerateInterpolator DECELERATE_INTERPOLATION = new DecelerateInterpolator(10.0F);
    /**
     * Runs on the main Looper; onAttachedToWindow uses it to restart a pending refresh after a
     * short delay.
     */
    private TaskPoster mainHandler = new TaskPoster(Looper.getMainLooper());
    private ArrayList<RefreshListener> refreshListeners = new ArrayList<>();
    /**
     * When true, collapses and resets leave the content at TopToast.translationOffset instead of
     * 0.
     */
    private boolean topOffsetEnabled = false;

    public MaterialRefreshLayout(Context context) {
        this(context, null, 0);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    /**
     * Reads the wave height type, color and visibility from the XML attributes and then builds the
     * header views, so initView always sees these values.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        if (PatchProxy.proxy(new Object[]{context, attrs, new Integer(defStyle)}, this, patchRedirect, false, 6461, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaterialRefreshLayout, defStyle, 0);
        int waveType = typedArray.getInt(R.styleable.MaterialRefreshLayout_wave_height_type, 0);
        // Type 0 gives a 53 dp header and 140 dp wave distance, and any other type gives 100 dp
        // and 180 dp; the same dp values are also written into MaterialWaveView's static fields,
        // which every instance shares.
        if (waveType == 0) {
            this.headerHeight = 53;
            this.waveHeight = 140;
            MaterialWaveView.headerHeight = 53;
            MaterialWaveView.waveHeight = 140;
        } else {
            this.headerHeight = 100;
            this.waveHeight = 180;
            MaterialWaveView.headerHeight = 100;
            MaterialWaveView.waveHeight = 180;
        }
        // The color defaults to opaque white and the wave defaults to hidden when the attributes
        // are absent.
        this.waveColor = typedArray.getColor(R.styleable.MaterialRefreshLayout_wave_color, 0xffffffff);
        this.waveShow = typedArray.getBoolean(R.styleable.MaterialRefreshLayout_wave_show, false);
        // The TypedArray is recycled before initView runs; initView reads only the fields copied
        // out of it.
        typedArray.recycle();
        initView();
    }

    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6462, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Context context = getContext();
        // The container starts at height 0 so no header shows until a pull or refresh sets its
        // height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0);
        params.gravity = Gravity.TOP;
        headContainer = new FrameLayout(context);
        headContainer.setLayoutParams(params);
        headView = createHeadView(context);
        headContainer.addView(headView);
        // These setters overwrite the dp values with pixels; on a 2x screen the 140 dp wave
        // distance becomes 280 px.
        setWaveHeight(DisplayUtils.dpToPx(context, waveHeight));
        setHeaderHeight(DisplayUtils.dpToPx(context, headerHeight));

    }

    /**
     * Builds the head view from the current wave and background settings; when the wave is hidden
     * its color is forced to white.
     */
    public MaterialHeadView createHeadView(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 6463, new Class[]{Context.class}, MaterialHeadView.class);
        if (proxy.isSupported) {
            return (MaterialHeadView) proxy.result;
        }
        MaterialHeadView headView = new MaterialHeadView(context);
        headView.setWaveColor(waveShow ? waveColor : 0xffffffff);
        headView.setWaveVisible(waveShow);
        headView.setBackgroundColor(headBgColor);
        return headView;
    }

    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6464, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onAttachedToWindow();
        // The content is the first child unless that child is the header container, in which case
        // it is the second.
        childView = getChildAt(0);
        if (childView == headContainer) childView = getChildAt(1);
        // With no content child there is nothing to translate, so the header is not added either.
        if (childView == null) return;
        if (getChildCount() == 0) {
            addView(headContainer, 0);
        } else {
            boolean haveHeadContainer = false;
            // The scan keeps a reattach from adding the header container a second time; it always
            // goes in at index 0, behind the content.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child == headContainer) haveHeadContainer = true;
            }
            if (!haveHeadContainer) addView(headContainer, 0);
        }
        // A refresh requested before attachment is replayed 50 ms later, once the views exist in
        // the window.
        if (refreshing) {
            mainHandler.postDelayed(() -> MaterialRefreshLayout.this.startRefreshing(), 50);
        }

    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6465, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        clearAnimation();
        if (childView != null) childView.clearAnimation();
        // Listeners are dropped on detach, so callers must add them again after the view is
        // reattached.
        if (refreshListeners != null) refreshListeners.clear();
        // The top offset is turned off before the reset, so resetHeadLayout puts the content back
        // at 0 unless there is top padding.
        setTopOffsetEnabled(false);
        resetHeadLayout();
        super.onDetachedFromWindow();
    }

    /**
     * Maps a raw pull distance to the content translation and header height, then updates the
     * pulling state.
     */
    @Override
    public void moveHeader(float fraction) {
        if (PatchProxy.proxy(new Object[]{new Float(fraction)}, this, patchRedirect, false, 6466, new Class[]{Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (!isEnabled()) {
            return;
        }
        // The pull is clamped to between 0 and twice the wave distance; with a 140 px wave, 400 is
        // cut to 280.
        fraction = Math.max(0, Math.min(waveHeight * 2, fraction));
        if (childView != null) {
            // Input 0..1 is the clamped pull over twice the wave distance, and the eased value is
            // scaled by half the pull, so 280 gives 1 * 140 = 140 px, while 56 gives about 0.99 *
            // 28 = 27.7 px.
            float translation = DECELERATE_INTERPOLATION.getInterpolation(fraction / waveHeight / 2) * fraction / 2;
            // Progress relative to the header height, which passes 1 once the header is fully
            // revealed; 140 px over a 53 px header gives about 2.64.
            float percent = translation / headerHeight;
            headContainer.getLayoutParams().height = (int) (translation);
            headContainer.requestLayout();
            if (headView != null) {
                headView.onPulling(this, percent);
                // The height has already been cut to a whole pixel, and only a height strictly
                // above headerHeight counts as ready.
                if (headContainer.getLayoutParams().height > headerHeight) {
                    headView.onReleaseChanged(this, true);
                    setReadyToRefresh(true);
                } else {
                    headView.onReleaseChanged(this, false);
                    setReadyToRefresh(false);
                }
            }
            ViewCompat.setTranslationY(childView, translation);

        }
    }

    @Override
    public void onRelease() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6467, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // At release, content pulled to at least headerHeight is held open at exactly that height
        // and listeners hear onRelease; any shorter pull springs back to 0.
        float translationY = ViewCompat.getTranslationY(childView);
        if (translationY >= headerHeight) {
            released = true;
            notifyRefreshReleased();
            animateHeadTo(headerHeight);
        } else {
            animateHeadTo(0);
        }
    }

    @Override
    public void onRefreshBegin() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6468, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Listeners are called in the order they were added, and null entries are skipped.
        for (RefreshListener RefreshListener : refreshListeners) {
            if (RefreshListener != null) {
                RefreshListener.onRefreshBegin();
            }
        }
    }

    @Override
    public void onRefreshPause() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6469, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Puts the head view back into its non-refreshing state without moving the content.
        if (null != headView) {
            headView.resetRefresh(this);
        }
    }

    public void notifyRefreshReleased() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6470, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        for (RefreshListener refreshListener : refreshListeners) {
            if (refreshListener != null) {
                refreshListener.onRelease();
            }
        }
    }

    public void setReadyToRefresh(boolean over) {
        if (PatchProxy.proxy(new Object[]{new Byte(over ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 6471, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Listeners are notified only when the state changes, so a drag that stays past the
        // threshold fires onReadyToRefresh(true) once.
        if (overThreshold != over) {
            for (RefreshListener refreshListener : refreshListeners) {
                if (refreshListener != null) {
                    refreshListener.onReadyToRefresh(over);
                }
            }
        }
        overThreshold = over;
    }

    public void beginHeadRefresh() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6472, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (null != headView) {
            headView.onRefreshing(this);
        }
    }

    /**
     * Marks the layout refreshing, switches the head view to its refreshing display and animates
     * the content open to headerHeight.
     */
    private void startRefreshing() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6473, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        refreshing = true;
        beginHeadRefresh();
        animateHeadTo(headerHeight);
    }

    private void finishRefreshing() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6474, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The collapse is posted to the view's message queue rather than run at once; isRefreshing
        // stays true until that animation ends in resetHeadLayout.
        post(() -> animateHeadBack());
    }

    private void animateHeadBack() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6475, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Skipped when there is no content child, which leaves the refreshing flag set.
        if (headContainer == null || childView == null) return;
        float currentTransY = ViewCompat.getTranslationY(childView);
        float distance = getTargetTranslationY();
        // The head content is hidden before collapsing, so only the shrinking background shows.
        setHeadContent(View.INVISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(childView, "translationY", currentTransY, distance);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(200).start();
        // Each frame copies the content's translationY into the header height, so the two shrink
        // together.
        animator.addUpdateListener(animation -> updateHeadHeightOnBack(animation));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, patchRedirect, false, 6489, new Class[]{Animator.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Clears the header height, the translation and both flags once the content has
                // reached its resting offset.
                resetHeadLayout();
            }
        });
    }

    private void updateHeadHeightOnBack(ValueAnimator animator) {
        if (PatchProxy.proxy(new Object[]{animator}, this, patchRedirect, false, 6488, new Class[]{ValueAnimator.class}, Void.TYPE).isSupported) {
            return;
        }
        float translation = 0;
        translation = ViewCompat.getTranslationY(childView);
        headContainer.getLayoutParams().height = (int) translation;
        headContainer.requestLayout();
    }

    /**
     * Animates the content from its current translationY to the target over 200 ms with the header
     * height following it, and snaps the header to the exact target at the end so rounding in the
     * last frame leaves no gap.
     */
    private void animateHeadTo(float targetTranslation) {
        if (PatchProxy.proxy(new Object[]{new Float(targetTranslation)}, this, patchRedirect, false, 6476, new Class[]{Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (childView == null) return;
        float currentTransY = ViewCompat.getTranslationY(childView);
        ObjectAnimator animator = ObjectAnimator.ofFloat(childView, "translationY", currentTransY, targetTranslation);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(200).start();
        animator.addUpdateListener(animation -> updateHeadHeightOnAnimate(animation));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (PatchProxy.proxy(new Object[]{animator}, this, patchRedirect, false, 6490, new Class[]{Animator.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Casting to int truncates, so a 53.7 px target leaves a 53 px header.
                headContainer.getLayoutParams().height = (int) targetTranslation;
                headContainer.requestLayout();
            }
        });
    }

    private void updateHeadHeightOnAnimate(ValueAnimator animator) {
        if (PatchProxy.proxy(new Object[]{animator}, this, patchRedirect, false, 6487, new Class[]{ValueAnimator.class}, Void.TYPE).isSupported) {
            return;
        }
        float translation = 0;
        translation = ViewCompat.getTranslationY(childView);
        headContainer.getLayoutParams().height = (int) translation;
        headContainer.requestLayout();
    }


    private int getTargetTranslationY() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6477, new Class[0], Integer.TYPE);
        if (proxy.isSupported) {
            return (Integer) proxy.result;
        }
        // With the top offset enabled and no top padding, the content rests at TopToast.translationOffset
        // instead of 0. Every collapse and reset lands there.
        if (topOffsetEnabled && getPaddingTop() <= 0) return TopToast.translationOffset;
        return 0;
    }

    private void setHeadContent(int visibility) {
        if (PatchProxy.proxy(new Object[]{new Integer(visibility)}, this, patchRedirect, false, 6478, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (null != headView) {
            headView.setContentVisibility(visibility);
        }
    }

    private void resetHeadLayout() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6479, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // childView is the first child captured in onAttachedToWindow, and may be absent.
        if (childView != null) childView.setTranslationY(getTargetTranslationY());
        // The container's own translation is zeroed as well, in case anything moved it.
        headContainer.setTranslationY(0);
        headContainer.getLayoutParams().height = 0;
        headContainer.requestLayout();
        refreshing = false;
        released = false;
        if (null != headView) {
            // Reattaches the head view to this layout after every reset so it starts the next pull
            // fresh.
            headView.bindRefreshLayout(this);
        }
    }

    @Override
    public void setRefreshing(boolean b) {
        if (PatchProxy.proxy(new Object[]{new Byte(b ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 6480, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Repeating the current state does nothing, so two setRefreshing(true) calls start only
        // one refresh.
        if (isRefreshing() == b) return;
        if (b) {
            startRefreshing();
        } else {
            finishRefreshing();
        }
        // A refresh started in code gets onRefreshBegin; one that came from a released pull has
        // already sent onRelease, so it gets no second callback.
        if (b && !released) {
            onRefreshBegin();
        }
    }

    @Override
    public void stopRefreshing() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6481, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Collapses the header and clears the refreshing flag, so a later setRefreshing(true)
        // starts again.
        animateHeadTo(0);
        refreshing = false;
        released = false;
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    public void setTopOffsetEnabled(boolean toppedForToast) {
        // Only changes where future collapses and resets leave the content; the current
        // translation is not touched.
        this.topOffsetEnabled = toppedForToast;
    }


    public View getChildView() {
        return childView;
    }

    @Override
    public void addRefreshListener(RefreshListener refreshListener) {
        if (PatchProxy.proxy(new Object[]{refreshListener}, this, patchRedirect, false, 6482, new Class[]{RefreshListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // Null is ignored, but the same listener added twice is kept twice and called twice per
        // event.
        if (refreshListener != null) {
            this.refreshListeners.add(refreshListener);
        }
    }

    /**
     * Takes pixels; the clamp and easing in moveHeader use it directly.
     */
    public void setWaveHeight(float height) {
        this.waveHeight = height;
    }

    /**
     * Takes pixels; it is the release threshold in onRelease and the open height in
     * startRefreshing.
     */
    public void setHeaderHeight(float height) {
        this.headerHeight = height;
    }


    /**
     * The stored color reaches the head view only while the wave is shown; otherwise white is
     * applied.
     */
    public void setWaveColor(int waveColor) {
        if (PatchProxy.proxy(new Object[]{new Integer(waveColor)}, this, patchRedirect, false, 6483, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.waveColor = waveColor;
        if (null != headView) {
            headView.setWaveColor(waveShow ? waveColor : 0xffffffff);
        }
    }

    public void setHeadBgColor(int headBgColor) {
        if (PatchProxy.proxy(new Object[]{new Integer(headBgColor)}, this, patchRedirect, false, 6484, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.headBgColor = headBgColor;
        if (null != headView) {
            headView.setBackgroundColor(headBgColor);
        }
    }

    public void setWaveShow(boolean waveShow) {
        if (PatchProxy.proxy(new Object[]{new Byte(waveShow ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 6485, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Only visibility is updated here; the wave color last applied to the head view stays as
        // it was.
        this.waveShow = waveShow;
        if (null != headView) {
            headView.setWaveVisible(waveShow);
        }
    }

    @Override
    public void setLoadingDesc(String desc) {
        if (PatchProxy.proxy(new Object[]{desc}, this, patchRedirect, false, 6486, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Passes the text straight to the head view, which initView creates during construction.
        headView.setLoadingDesc(desc);
    }
}
