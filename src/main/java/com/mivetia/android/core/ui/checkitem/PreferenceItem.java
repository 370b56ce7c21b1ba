/*
 * Builds a settings row with an optional image and label badge, a title, an optional colored
 * summary, a red dot, a number badge and a right arrow, configured from XML attributes. The
 * constructor inflates the layout, applies fixed horizontal padding and calls initAttributes.
 * initAttributes reads the attributes, builds the divider paint and sets each child's initial
 * visibility. Setters change the title, summary, dot and arrow at runtime, and onDraw paints a
 * bottom divider across the full width minus the style's insets.
 */
package com.mivetia.android.core.ui.checkitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.coreutils.ScreenUtils;
import com.mivetia.android.core.R;
import com.mivetia.android.core.ui.msg.MsgView;

public class PreferenceItem extends LinearLayout {
    public static ChangeQuickRedirect changeRedirect;

    private TextView titleView;
    private TextView summaryView;
    private MsgView redDotNumView;
    private DividerStyles.DividerStyle dividerStyle;
    private Paint dividerPaint;
    private View redDotView;
    private View arrowView;
    private boolean showDivider;

    public PreferenceItem(Context context) {
        this(context, null);
    }

    public PreferenceItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreferenceItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(19931);

        // Inflating with this view as the root adds the layout's children directly into this
        // LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.preference_item_layout, this);
        setGravity(Gravity.CENTER_VERTICAL);

        //需要在 onDraw 中绘制分割线
        setWillNotDraw(false);
        setBackground(getResources().getDrawable(R.drawable.pref_item_background));
        // Replaces any padding the super constructor applied from XML: 24dp on the left, 19dp on
        // the right, and zero on the top and bottom.
        setPadding(ScreenUtils.dpToPx(24.0F), 0, ScreenUtils.dpToPx(19.0F), 0);

        // Runs last so that the inflated children can be found by id.
        initAttributes(attrs);
        AppMethodBeat.o(19931);
    }

    private void initAttributes(AttributeSet attrs) {
        AppMethodBeat.i(19932);
        // A patch handler that reports isSupported replaces the whole body, and the method returns
        // after closing the trace.
        if (PatchProxy.proxy(new Object[]{attrs}, this, changeRedirect, false, 5665, new Class[]{AttributeSet.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19932);
            return;
        }

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PreferenceItem);

        Drawable image = a.getDrawable(R.styleable.PreferenceItem_pref_image);
        String title = a.getString(R.styleable.PreferenceItem_pref_title);
        String summary = a.getString(R.styleable.PreferenceItem_pref_summary);
        // When no summary color is given, the color falls back to the black_30 color resource.
        int summaryColor = a.getColor(R.styleable.PreferenceItem_pref_summary_color, getResources().getColor(R.color.black_30));
        boolean showDot = a.getBoolean(R.styleable.PreferenceItem_pref_showDot, false);
        boolean showArrow = a.getBoolean(R.styleable.PreferenceItem_pref_show_arrow, true);
        //item底部分隔线配置样式
        int dividerConfig = a.getInt(R.styleable.PreferenceItem_pref_divider_style, 0);
        // -1 is the default returned when no label icon is set, and it is checked below to hide
        // the label.
        int labelIcon = a.getResourceId(R.styleable.PreferenceItem_pref_label_icon, -1);
        dividerStyle = DividerStyles.fromValue(dividerConfig);
        //是否显示 分割线
        showDivider = a.getBoolean(R.styleable.PreferenceItem_pref_show_divider, true);
        a.recycle();

        dividerPaint = new Paint();
        dividerPaint.setColor(dividerStyle.getColor());
        dividerPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setAntiAlias(true);

        titleView = findViewById(R.id.pref_item_title);
        redDotView = findViewById(R.id.pref_item_red_dot);
        arrowView = findViewById(R.id.pref_item_arrow);
        summaryView = findViewById(R.id.pref_item_summary);
        redDotNumView = findViewById(R.id.pref_item_red_dot_num);
        View imageLayout = findViewById(R.id.pref_image_layout);
        ImageView imageView = findViewById(R.id.pref_image);
        ImageView labelView = findViewById(R.id.pref_label);

        // The label badge is only considered when an image is given. Without an image, the whole
        // image layout is GONE and labelIcon is ignored.
        if (image != null) {
            imageLayout.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(image);
            if (labelIcon != -1) {
                labelView.setVisibility(View.VISIBLE);
                labelView.setImageResource(labelIcon);
            } else {
                labelView.setVisibility(View.GONE);
            }
        } else {
            imageLayout.setVisibility(View.GONE);
        }

        titleView.setText(title);
        // The dot first follows showDot, but an empty summary below forces it GONE again. For
        // example, showDot true with no summary leaves the dot hidden.
        redDotView.setVisibility(showDot ? View.VISIBLE : View.GONE);
        // The number badge always starts hidden, whatever the attributes say.
        redDotNumView.setVisibility(View.GONE);
        if (TextUtils.isEmpty(summary)) {
            summaryView.setVisibility(View.GONE);
            redDotView.setVisibility(View.GONE);
        } else {
            summaryView.setText(summary);
            summaryView.setTextColor(summaryColor);
        }
        arrowView.setVisibility(showArrow ? View.VISIBLE : View.GONE);
        AppMethodBeat.o(19932);
    }

    public void setDividerConfig(int config) {
        AppMethodBeat.i(19933);
        if (PatchProxy.proxy(new Object[]{new Integer(config)}, this, changeRedirect, false, 5666, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19933);
            return;
        }
        this.dividerStyle = DividerStyles.fromValue(config);
        AppMethodBeat.o(19933);
    }

    /**
     * 设置 item title
     */
    public void setTitle(CharSequence title) {
        AppMethodBeat.i(19934);
        if (PatchProxy.proxy(new Object[]{title}, this, changeRedirect, false, 5667, new Class[]{CharSequence.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19934);
            return;
        }
        // A null or empty title hides the entire row instead of clearing the text. A later
        // non-empty title sets the text but does not make the row visible again.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            setVisibility(View.GONE);
        }
        AppMethodBeat.o(19934);
    }

    /**
     * 设置 item summary
     */
    public void setSummary(CharSequence summary) {
        AppMethodBeat.i(19935);
        if (PatchProxy.proxy(new Object[]{summary}, this, changeRedirect, false, 5668, new Class[]{CharSequence.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19935);
            return;
        }
        // Unlike initAttributes, this can show the summary view again. It leaves the summary color
        // and the red dot unchanged.
        if (!TextUtils.isEmpty(summary)) {
            summaryView.setVisibility(VISIBLE);
            summaryView.setText(summary);
        } else {
            summaryView.setVisibility(GONE);
        }
        AppMethodBeat.o(19935);
    }

    /**
     * Returns the view itself, so callers can restyle it directly.
     */
    public TextView getSummaryView() {
        return summaryView;
    }

    /**
     * @return item title
     */
    public String getTitle() {
        AppMethodBeat.i(19936);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeRedirect, false, 5669, new Class[0], String.class);
        if (result.isSupported) {
            String patched = (String) result.result;
            AppMethodBeat.o(19936);
            return patched;
        }
        // Reads the text currently displayed, whether it came from XML or from setTitle.
        String title = titleView.getText().toString();
        AppMethodBeat.o(19936);
        return title;
    }

    /**
     * @return item summary
     */
    public String getSummary() {
        AppMethodBeat.i(19937);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeRedirect, false, 5670, new Class[0], String.class);
        if (result.isSupported) {
            String patched = (String) result.result;
            AppMethodBeat.o(19937);
            return patched;
        }
        // Reads the view even when it is GONE, so a hidden summary still returns whatever text the
        // view holds.
        String summary = summaryView.getText().toString();
        AppMethodBeat.o(19937);
        return summary;
    }

    /**
     * 设置红点是否显示
     *
     */
    public void setRedDotVisible(boolean showDot) {
        AppMethodBeat.i(19938);
        if (PatchProxy.proxy(new Object[]{new Byte(showDot ? (byte) 1 : (byte) 0)}, this, changeRedirect, false, 5671, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19938);
            return;
        }
        redDotView.setVisibility(showDot ? View.VISIBLE : View.GONE);
        // Showing the dot hides the number badge so the two never appear together. Hiding the dot
        // leaves the badge as it was.
        if(showDot) {
            redDotNumView.setVisibility(View.GONE);
        }
        AppMethodBeat.o(19938);
    }

    /**
     * 设置向右箭头是否显示
     *
     */
    public void setArrowVisible(boolean showArrow) {
        AppMethodBeat.i(19939);
        if (PatchProxy.proxy(new Object[]{new Byte(showArrow ? (byte) 1 : (byte) 0)}, this, changeRedirect, false, 5672, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19939);
            return;
        }
        arrowView.setVisibility(showArrow ? View.VISIBLE : View.GONE);
        AppMethodBeat.o(19939);
    }

    @Override
    public void onDraw(Canvas canvas) {
        AppMethodBeat.i(19940);
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeRedirect, false, 5675, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19940);
            return;
        }
        super.onDraw(canvas);
        // 通过paint画出底部的分割线
        if (showDivider) {
            // Padding is ignored here, unlike in PreferenceCheckItem. The rectangle spans from the
            // start inset to the width minus the end inset. Example: width 1080, insets 24 and 0,
            // thickness 1, height 168 gives (24,167) to (1080,168).
            canvas.drawRect(dividerStyle.getStartInset(),
                    (float) getHeight() - dividerStyle.getThickness(),
                    (float) getWidth() - dividerStyle.getEndInset(),
                    getHeight(), dividerPaint);
        }
        AppMethodBeat.o(19940);
    }

}
