/*
 * A refresh header that shows one of two indicators, chosen by materialStyle: style 1 uses a
 * ProgressImage frame animation with a text line inflated from pull_refresh_layout, and any other
 * value uses a CircleProgressBarExt added in the centre. Child views are created only in
 * onAttachedToWindow, so setProgressImage or setMaterialStyle must be called before the header is
 * attached. The refresh callbacks, which take a MaterialRefreshLayout2, null-check each child and
 * so affect only the views that the chosen style created.
 */
package com.mivetia.android.core.ui.materialrefresh.v2;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.mivetia.android.core.R;
import com.mivetia.android.core.ui.materialrefresh.MaterialRefreshLayout;
import com.mivetia.android.core.ui.materialrefresh.ProgressImage;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MaterialHeadView2 extends FrameLayout {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Index 0 is the pull image and the rest are frames; the default empty array leaves a style 1
     * header with no image.
     */
    private Integer[] progressImageIds;
    /**
     * Index 0 is shown on reset and index 1 while refreshing, so the array needs at least two
     * entries.
     */
    private String[] progressTexts;
    private boolean showText;
    private boolean showArrow;
    private boolean showCircleBackground;
    private int[] progressColors;
    private int progressValue;
    private int progressMaxValue;
    private int textVisibility;
    private int strokeWidth;
    private int backgroundColor;
    private int progressTextColor;
    private int circleSize;
    /**
     * 1 selects the ProgressImage layout; 0, the default, and any other value select the circle
     * bar.
     */
    private int materialStyle;
    ProgressImage progressImage;
    TextView progressText;
    private CircleProgressBarExt circleProgressBar;
    private View layoutView;

    public MaterialHeadView2(Context context) {
        this(context, null);
    }

    public MaterialHeadView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface MaterialStyle {
    }

    public MaterialHeadView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(20619);
        progressImageIds = new Integer[0];
        progressTexts = new String[]{"下拉刷新", "正在推荐", "释放刷新"};
        showText = true;
        materialStyle = 0;
        initAttributes(context, attrs, defStyleAttr);
        AppMethodBeat.o(20619);
    }

    public void setProgressImage(Integer[] progressImageIds) {
        // Switching to style 1 here only takes effect at the next attach that builds the children.
        this.progressImageIds = progressImageIds;
        this.materialStyle = 1;
    }

    public void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        AppMethodBeat.i(20620);
        if (PatchProxy.proxy(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, patchRedirect, false, 6550, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20620);
            return;
        } else if (isInEditMode()) {
            AppMethodBeat.o(20620);
            return;
        } else {
            // Each read below has a fallback for attributes the XML leaves out.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialRefreshLayout, defStyleAttr, 0);
            int colorsId = a.getResourceId(R.styleable.MaterialRefreshLayout_progress_colors, R.array.material_colors);
            progressColors = context.getResources().getIntArray(colorsId);
            showArrow = a.getBoolean(R.styleable.MaterialRefreshLayout_progress_show_arrow, true);
            strokeWidth = a.getDimensionPixelSize(R.styleable.MaterialRefreshLayout_progress_stoke_width, 2);
            textVisibility = a.getInt(R.styleable.MaterialRefreshLayout_progress_text_visibility, 1);
            progressTextColor = a.getColor(R.styleable.MaterialRefreshLayout_progress_text_color, -16777216);
            progressValue = a.getInteger(R.styleable.MaterialRefreshLayout_progress_value, 0);
            progressMaxValue = a.getInteger(R.styleable.MaterialRefreshLayout_progress_max_value, 100);
            showCircleBackground = a.getBoolean(R.styleable.MaterialRefreshLayout_progress_show_circle_backgroud, false);
            backgroundColor = a.getColor(R.styleable.MaterialRefreshLayout_progress_backgroud_color, -328966);
            int sizeType = a.getInt(R.styleable.MaterialRefreshLayout_progress_size_type, 0);
            // Size type 0 gives 40 and any other type gives 60.
            circleSize = sizeType == 0 ? 40 : 60;
            // The TypedArray must be recycled after the last read.
            a.recycle();
            setClipToPadding(false);
            // A ViewGroup skips onDraw by default; setWillNotDraw(false) turns drawing back on for
            // this header.
            setWillNotDraw(false);
            AppMethodBeat.o(20620);
        }
    }

    public int getMaterialStyle() {
        return this.materialStyle;
    }

    public void setMaterialStyle(int materialStyle) {
        this.materialStyle = materialStyle;
    }

    public void setProgressTextColor(int progressTextColor) {
        this.progressTextColor = progressTextColor;
    }

    public void setTextType(int textVisibility) {
        this.textVisibility = textVisibility;
    }

    public void setProgressText(String[] progressTexts) {
        this.progressTexts = progressTexts;
    }

    public void setContentVisibility(int visibility) {
        AppMethodBeat.i(20621);
        if (PatchProxy.proxy(new Object[]{new Integer(visibility)}, this, patchRedirect, false, 6551, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20621);
            return;
        }
        // Only style 1 has an image and text to toggle, and both must already exist, so in that
        // style this needs the header to have been attached.
        if (this.materialStyle == 1) {
            // 4 is View.INVISIBLE; hiding also stops the frame loop so it does not keep running
            // unseen.
            if (visibility == 4) {
                this.progressImage.stop();
            }
            this.progressImage.setVisibility(visibility);
            this.progressText.setVisibility(visibility);
        }
        AppMethodBeat.o(20621);
    }

    @Override
    public void onAttachedToWindow() {
        AppMethodBeat.i(20622);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6552, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20622);
            return;
        }
        super.onAttachedToWindow();
        if (this.materialStyle == 1) {
            View view = this.layoutView;
            // inflate with this as root adds the layout to this header and returns the header, so
            // layoutView is the header itself and the test checks whether it has a parent; when it
            // does, the children already exist and nothing is rebuilt.
            if (view == null || view.getParent() == null) {
                this.layoutView = inflate(getContext(), R.layout.pull_refresh_layout, this);
                this.progressImage = findViewById(R.id.progress_img);
                this.progressText = findViewById(R.id.progress_text);
                this.progressImage.setDrawableIds(this.progressImageIds);
                // 0 is View.VISIBLE and 8 is View.GONE, so a hidden label also gives up its space.
                this.progressText.setVisibility(this.showText ? 0 : 8);
            } else {
                AppMethodBeat.o(20622);
                return;
            }
        } else {
            CircleProgressBarExt circleProgressBarExt = this.circleProgressBar;
            if (circleProgressBarExt == null || circleProgressBarExt.getParent() == null) {
                this.circleProgressBar = new CircleProgressBarExt(getContext());
                // -2 is WRAP_CONTENT for both width and height, so the bar keeps its own size and
                // sits in the centre of the header.
                LayoutParams lp = new LayoutParams(-2, -2, Gravity.CENTER);
                addView(this.circleProgressBar, lp);
            } else {
                AppMethodBeat.o(20622);
                return;
            }
        }
        AppMethodBeat.o(20622);
    }

    @Override
    public void onDetachedFromWindow() {
        AppMethodBeat.i(20623);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6553, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20623);
        } else {
            super.onDetachedFromWindow();
            AppMethodBeat.o(20623);
        }
    }

    public void onRefreshComplete(MaterialRefreshLayout2 layout) {
        AppMethodBeat.i(20624);
        if (PatchProxy.proxy(new Object[]{layout}, this, patchRedirect, false, 6554, new Class[]{MaterialRefreshLayout2.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20624);
            return;
        }
        // Only one of circleProgressBar and progressImage is created for a given style, so each is
        // null-checked.
        if (this.circleProgressBar != null) {
            this.circleProgressBar.hide();
        }
        if (this.progressImage != null) {
            // ProgressImage.onRefreshComplete does not read its argument, so null is passed.
            this.progressImage.onRefreshComplete((MaterialRefreshLayout) null);
        }
        AppMethodBeat.o(20624);
    }

    public void onRefreshReset(MaterialRefreshLayout2 layout) {
        AppMethodBeat.i(20625);
        if (PatchProxy.proxy(new Object[]{layout}, this, patchRedirect, false, 6555, new Class[]{MaterialRefreshLayout2.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20625);
            return;
        }
        if (this.progressImage != null) {
            this.progressImage.onRefreshMove((MaterialRefreshLayout) null);
        }
        // show makes the bar visible but transparent, ready to fade in as the next pull begins;
        // the text goes back to the first label.
        if (this.circleProgressBar != null) {
            this.circleProgressBar.show();
        }
        if (this.progressText != null) {
            this.progressText.setText(this.progressTexts[0]);
        }
        AppMethodBeat.o(20625);
    }

    public void onPullProgress(MaterialRefreshLayout2 layout, float fraction) {
        AppMethodBeat.i(20626);
        if (PatchProxy.proxy(new Object[]{layout, new Float(fraction)}, this, patchRedirect, false, 6556, new Class[]{MaterialRefreshLayout2.class, Float.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20626);
            return;
        }
        // The bar gets the raw fraction, so its image keeps turning past one full turn once
        // fraction exceeds 1.
        if (this.circleProgressBar != null) {
            this.circleProgressBar.setProgress(fraction);
        }
        // The image is updated only while fraction is below 1.
        if (fraction < 1.0f && this.progressImage != null) {
            this.progressImage.setProgress(fraction / 1.0f);
        }
        AppMethodBeat.o(20626);
    }

    public void onRefreshing(MaterialRefreshLayout2 layout) {
        AppMethodBeat.i(20627);
        if (PatchProxy.proxy(new Object[]{layout}, this, patchRedirect, false, 6557, new Class[]{MaterialRefreshLayout2.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20627);
            return;
        }
        Log.d("jdoe", "MaterialHeadView2 -> onRefreshing");
        // Starts the bar's spin or the image's frame loop, whichever exists, and then switches the
        // text to the second label.
        if (this.circleProgressBar != null) {
            this.circleProgressBar.startRefreshing();
        }
        if (this.progressImage != null) {
            this.progressImage.onRefreshBegin((MaterialRefreshLayout) null);
        }
        if (this.progressText != null) {
            this.progressText.setText(this.progressTexts[1]);
        }
        AppMethodBeat.o(20627);
    }
}
