/*
 * Builds a settings row with a title, an optional summary and a switch, configured from XML
 * attributes. The constructor inflates the layout, and initAttributes then reads the attributes,
 * finds the child views, sets their initial text and state, and builds the divider paint. onDraw
 * uses that paint together with a DividerStyles style to fill a thin rectangle along the bottom
 * edge. Callers read and change the switch through isChecked and setChecked.
 */
package com.mivetia.android.core.ui.checkitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.mivetia.android.core.R;
import com.mivetia.android.core.performance.aop.ViewTagHelper;

public class PreferenceCheckItem extends LinearLayout {
    public static ChangeQuickRedirect changeRedirect;

    private TextView titleView;
    private SwitchCompat switchView;
    private Paint dividerPaint;
    private DividerStyles.DividerStyle dividerStyle;
    private TextView summaryView;
    private boolean showDivider;

    public PreferenceCheckItem(Context context) {
        this(context, null);
    }

    public PreferenceCheckItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreferenceCheckItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(19925);

        LayoutInflater.from(context).inflate(R.layout.pref_check_item_layout, this);
        setGravity(Gravity.CENTER_VERTICAL);
        // ViewGroups skip onDraw by default, and without this call the bottom divider would never
        // be painted.
        setWillNotDraw(false);
        setBackground(getResources().getDrawable(R.drawable.pref_item_background));

        // Must run after the inflate, because initAttributes looks up the inflated child views by
        // id.
        initAttributes(attrs);
        AppMethodBeat.o(19925);
    }

    /**
     * 初始化自定义属性参数
     */
    private void initAttributes(AttributeSet attrs) {
        AppMethodBeat.i(19926);
        // When a patch handler reports isSupported, it takes over the call and the method returns
        // before its own body runs, closing the AppMethodBeat trace first.
        if (PatchProxy.proxy(new Object[]{attrs}, this, changeRedirect, false, 5659, new Class[]{AttributeSet.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19926);
            return;
        }
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PreferenceCheckItem);
        String title = a.getString(R.styleable.PreferenceCheckItem_pref_check_Title);
        String summary = a.getString(R.styleable.PreferenceCheckItem_pref_check_summary);
        boolean checked = a.getBoolean(R.styleable.PreferenceCheckItem_pref_checked, false);
        //item底部分隔线配置样式
        int dividerConfig = a.getInt(R.styleable.PreferenceCheckItem_pref_check_divider_style, 0);
        //是否显示 分割线
        showDivider = a.getBoolean(R.styleable.PreferenceCheckItem_pref_check_show_divider, true);
        // Every attribute value has already been copied into locals, so the TypedArray can be
        // released here and must not be read afterwards.
        a.recycle();

        // An unset divider-style attribute falls back to 0 before this mapping.
        dividerStyle = DividerStyles.fromValue(dividerConfig);
        dividerPaint = new Paint();
        // The paint color is taken once, from the style that exists at this point.
        dividerPaint.setColor(dividerStyle.getColor());
        dividerPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setAntiAlias(true);

        titleView = findViewById(R.id.pref_check_item_title);
        switchView = findViewById(R.id.pref_check_item_switch);
        summaryView = findViewById(R.id.pref_check_item_summary);

        titleView.setText(title);

        // A null or empty summary hides the summary view with GONE, so it takes no space in the
        // row.
        if (TextUtils.isEmpty(summary)) {
            summaryView.setVisibility(View.GONE);
        } else {
            summaryView.setText(summary);
        }

        switchView.setChecked(checked);
        ViewTagHelper.setClickName(switchView, title);
        AppMethodBeat.o(19926);
    }

    /**
     * 返回标题视图
     */
    public TextView getTitle() {
        return titleView;
    }

    /**
     * 设置标题视图
     */
    public void setTitle(TextView title) {
        // Only replaces the field and does not add the new view to this layout. getTitle then
        // returns whatever view was passed here.
        this.titleView = title;
    }


    /**
     * 设置 checkbox 选中状态
     */
    public void setChecked(boolean checked) {
        AppMethodBeat.i(19927);
        if (PatchProxy.proxy(new Object[]{new Byte(checked ? (byte) 1 : (byte) 0)}, this, changeRedirect, false, 5661, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19927);
            return;
        }
        switchView.setChecked(checked);
        AppMethodBeat.o(19927);
    }

    /**
     * @return 返回 checkbox 状态，选中返回true，否则返回false
     */
    public boolean isChecked() {
        AppMethodBeat.i(19928);
        // If a patch handles the call, its boxed Boolean is returned instead of the switch state.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeRedirect, false, 5662, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            boolean patched = (Boolean) result.result;
            AppMethodBeat.o(19928);
            return patched;
        }
        boolean checked = switchView.isChecked();
        AppMethodBeat.o(19928);
        return checked;
    }

    /**
     * 底部分隔线
     */
    public void setDividerConfig(int config) {
        AppMethodBeat.i(19929);
        if (PatchProxy.proxy(new Object[]{new Integer(config)}, this, changeRedirect, false, 5663, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19929);
            return;
        }
        // Swaps the style that onDraw reads for insets and thickness. It does not call invalidate
        // and does not change dividerPaint.
        this.dividerStyle = DividerStyles.fromValue(config);
        AppMethodBeat.o(19929);
    }


    /**
     * 绘制item之间的间隔
     */
    @Override
    public void onDraw(Canvas canvas) {
        AppMethodBeat.i(19930);
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeRedirect, false, 5664, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19930);
            return;
        }
        super.onDraw(canvas);
        // 通过paint画出底部的分割线
        if (showDivider) {
            // The rectangle runs from the start padding plus the start inset to the width minus
            // the right padding minus the end inset, over the last thickness pixels of the height.
            // Example: width 1000, paddings 48 and 48, insets 0 and 0, thickness 2, height 150
            // gives (48,148) to (952,150).
            canvas.drawRect((float) getPaddingStart() + dividerStyle.getStartInset(),
                    (float) getHeight() - dividerStyle.getThickness(),
                    (float) getWidth() - getPaddingRight() - dividerStyle.getEndInset(),
                    getHeight(), dividerPaint);
        }
        AppMethodBeat.o(19930);
    }


}
