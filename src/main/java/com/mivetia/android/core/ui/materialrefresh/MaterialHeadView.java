/*
 * Builds the header shown above a pull-to-refresh list: a wave background, a frame-by-frame
 * progress image and a status label, inflated from a layout when the view is first attached. The
 * refresh layout drives the header through onPulling, onReleaseChanged, onRefreshing,
 * bindRefreshLayout and resetRefresh, which forward to the wave and progress children and set the
 * label text. Wave color, the frame list and the loading text are kept in fields so they can be
 * set before attachment. The children are looked up and configured in onAttachedToWindow and are
 * null before that, which is why most methods check them first.
 */
package com.mivetia.android.core.ui.materialrefresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.mivetia.android.core.R;

public class MaterialHeadView extends FrameLayout {

    // Robust hot-patch hook; when a patch supports a method, its original body is skipped
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Child views stay null until the first onAttachedToWindow fills them from the inflated
     * layout.
     */
    ProgressImage progressImage;
    TextView loadingText;
    MaterialWaveView waveView;
    /**
     * Kept here so that a color set before attachment is still applied to waveView once it exists.
     */
    private int waveColor;
    /**
     * Set to true in the constructor and not changed afterwards; it is read only in
     * onAttachedToWindow.
     */
    private boolean textVisible;
    /**
     * Label text shown while refreshing; a null or empty value falls back to the default text in
     * onRefreshing.
     */
    private String loadingDesc;

    /**
     * Drawable resource ids of the progress animation frames, in play order; the default list
     * holds 49 frames.
     */
    private Integer[] frameDrawables;

    public MaterialHeadView(Context context) {
        this(context, null);
    }

    public MaterialHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        frameDrawables = new Integer[]{R.drawable.frame_refresh_01, R.drawable.frame_refresh_02,
                R.drawable.frame_refresh_03, R.drawable.frame_refresh_04,
                R.drawable.frame_refresh_05, R.drawable.frame_refresh_06,
                R.drawable.frame_refresh_07, R.drawable.frame_refresh_08,
                R.drawable.frame_refresh_09, R.drawable.frame_refresh_10,
                R.drawable.frame_refresh_11, R.drawable.frame_refresh_12,
                R.drawable.frame_refresh_13, R.drawable.frame_refresh_14,
                R.drawable.frame_refresh_15, R.drawable.frame_refresh_16,
                R.drawable.frame_refresh_17, R.drawable.frame_refresh_18,
                R.drawable.frame_refresh_19, R.drawable.frame_refresh_20,
                R.drawable.frame_refresh_21, R.drawable.frame_refresh_22,
                R.drawable.frame_refresh_23, R.drawable.frame_refresh_24,
                R.drawable.frame_refresh_25, R.drawable.frame_refresh_26,
                R.drawable.frame_refresh_27, R.drawable.frame_refresh_28,
                R.drawable.frame_refresh_29, R.drawable.frame_refresh_30,
                R.drawable.frame_refresh_31, R.drawable.frame_refresh_32,
                R.drawable.frame_refresh_33, R.drawable.frame_refresh_34,
                R.drawable.frame_refresh_35, R.drawable.frame_refresh_36,
                R.drawable.frame_refresh_37, R.drawable.frame_refresh_38,
                R.drawable.frame_refresh_39, R.drawable.frame_refresh_40,
                R.drawable.frame_refresh_41, R.drawable.frame_refresh_42,
                R.drawable.frame_refresh_43, R.drawable.frame_refresh_44,
                R.drawable.frame_refresh_45, R.drawable.frame_refresh_46,
                R.drawable.frame_refresh_47, R.drawable.frame_refresh_48,
                R.drawable.frame_refresh_49};
        textVisible = true;
        init(attrs, defStyleAttr);
    }

    /**
     * The array is handed to progressImage only in onAttachedToWindow, so a call made after
     * attachment shows no change until the view is detached and attached again.
     */
    public void setProgressImage(Integer[] frameDrawables) {
        this.frameDrawables = frameDrawables;
    }

    public void init(AttributeSet attrs, int defStyleAttr) {
        if (PatchProxy.proxy(new Object[]{ attrs, new Integer(defStyleAttr)}, this, quickRedirect, false, 6411, new Class[]{AttributeSet.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // In the layout editor preview, the drawing setup below is skipped.
        if (isInEditMode()) {
            return;
        }
        // setWillNotDraw(false) makes the FrameLayout run its own onDraw, and
        // setClipToPadding(false) lets children draw into the padding area.
        setClipToPadding(false);
        setWillNotDraw(false);
    }

    public int getWaveColor() {
        return waveColor;
    }

    public void setWaveColor(int color) {
        if (PatchProxy.proxy(new Object[]{ new Integer(color)}, this, quickRedirect, false, 6412, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        waveColor = color;
        // Before attachment only the field is updated; onAttachedToWindow applies the stored color
        // later.
        if (waveView != null) {
            waveView.setColor(waveColor);
        }
    }

    public void setWaveVisible(boolean visible) {
        if (PatchProxy.proxy(new Object[]{ new Byte(visible ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 6413, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (waveView != null) {
            waveView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setContentVisibility(int visibility) {
        if (PatchProxy.proxy(new Object[]{ new Integer(visibility)}, this, quickRedirect, false, 6414, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Both children must exist, so before the first attachment this method does nothing.
        if (progressImage == null || loadingText == null) {
            return;
        }
        // Only INVISIBLE stops the frame animation; with GONE the views are hidden but the
        // animation is not stopped here.
        if (visibility == View.INVISIBLE) {
            progressImage.stop();
        }
        progressImage.setVisibility(visibility);
        loadingText.setVisibility(visibility);
    }

    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 6415, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onAttachedToWindow();
        // Inflating only when no child exists yet keeps a later reattachment from adding a second
        // copy of the layout.
        if (progressImage == null) {
            inflate(getContext(), R.layout.pull_refresh_layout, this);
        }
        // The lookups and the pushes of stored settings run on every attachment, so the frame
        // list, the color and the label visibility are reapplied each time.
        progressImage = (ProgressImage) findViewById(R.id.progress_img);
        loadingText = (TextView) findViewById(R.id.progress_text);
        waveView = (MaterialWaveView) findViewById(R.id.wave_view);
        progressImage.setDrawableIds(frameDrawables);
        waveView.setColor(waveColor);
        loadingText.setVisibility(textVisible ? VISIBLE : GONE);
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 6416, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDetachedFromWindow();
    }

    public void bindRefreshLayout(MaterialRefreshLayout materialRefreshLayout) {
        if (PatchProxy.proxy(new Object[]{ materialRefreshLayout}, this, quickRedirect, false, 6417, new Class[]{MaterialRefreshLayout.class}, Void.TYPE).isSupported) {
            return;
        }
        // Forwards the completion call to each child that exists, in the order wave first, then
        // progress image.
        if (waveView != null) {
            waveView.onRefreshComplete(materialRefreshLayout);
        }
        if (progressImage != null) {
            progressImage.onRefreshComplete(materialRefreshLayout);
        }
    }

    public void resetRefresh(MaterialRefreshLayout materialRefreshLayout) {
        if (PatchProxy.proxy(new Object[]{ materialRefreshLayout}, this, quickRedirect, false, 6418, new Class[]{MaterialRefreshLayout.class}, Void.TYPE).isSupported) {
            return;
        }
        // Returns both children to their pulling state and restores the pull prompt text on the
        // label.
        if (waveView != null) {
            waveView.onRefreshMove(materialRefreshLayout);
        }
        if (progressImage != null) {
            progressImage.onRefreshMove(materialRefreshLayout);
        }
        if (loadingText != null) {
            loadingText.setText("下拉刷新");
        }
    }

    public void onPulling(MaterialRefreshLayout materialRefreshLayout, float fraction) {
        if (PatchProxy.proxy(new Object[]{ materialRefreshLayout, new Float(fraction)}, this, quickRedirect, false, 6419, new Class[]{MaterialRefreshLayout.class, Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (waveView != null) {
            waveView.onPulling(materialRefreshLayout, fraction);
        }
        // The content may have been hidden earlier, so it is shown again as soon as pulling
        // starts.
        setContentVisibility(VISIBLE);
        fraction /= 1.0f;
        // A fraction below 1 moves the progress image; for example 0.5 sets it halfway, while 1.2
        // leaves the last value that was set.
        if (fraction < 1.0f) {
            progressImage.setProgress(fraction);
        }
    }

    public void onRefreshing(MaterialRefreshLayout materialRefreshLayout) {
        if (PatchProxy.proxy(new Object[]{ materialRefreshLayout}, this, quickRedirect, false, 6420, new Class[]{MaterialRefreshLayout.class}, Void.TYPE).isSupported) {
            return;
        }
        // The content is made visible before the refresh animations start, so they are not running
        // on hidden views.
        setContentVisibility(VISIBLE);
        if (waveView != null) {
            waveView.onRefreshBegin(materialRefreshLayout);
        }
        if (progressImage != null) {
            progressImage.onRefreshBegin(materialRefreshLayout);
        }
        if (loadingText != null) {
            // If loadingDesc is null or "", the default text is shown instead.
            loadingText.setText(TextUtils.isEmpty(loadingDesc) ? "正在推荐" : loadingDesc);
        }
    }

    public void onReleaseChanged(MaterialRefreshLayout materialRefreshLayout, boolean isBeginRefreshing) {
        if (PatchProxy.proxy(new Object[]{ materialRefreshLayout, new Byte(isBeginRefreshing ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 6421, new Class[]{MaterialRefreshLayout.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // true shows the release prompt and false shows the pull prompt; loadingText must already
        // exist, because it is used without a null check.
        if (isBeginRefreshing) {
            loadingText.setText("释放刷新");
        } else {
            loadingText.setText("下拉刷新");
        }
    }

    /**
     * loadingDesc is read only in onRefreshing, so a new value shows on the next refresh.
     */
    public void setLoadingDesc(String loadingDesc) {
        this.loadingDesc = loadingDesc;
    }
}
