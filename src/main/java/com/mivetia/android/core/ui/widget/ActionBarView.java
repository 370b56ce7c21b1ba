/*
 * Builds an action bar on a ConstraintLayout: it inflates a fixed layout holding a back icon and
 * two view stubs, then reads styled attributes to set back icon visibility, title text, divider
 * and optional middle and right layouts. Unless a middle layout is given, the middle stub inflates
 * a default title layout whose TextView the setTitle methods then update. Each stub inflates at
 * most once, so the first layout placed in a slot stays for the view's lifetime. A back click
 * walks the context chain to an Activity and forwards a back press, and onDraw paints a one-pixel
 * divider in the bottom padding. Most methods first ask PatchProxy whether to return early, and
 * they bracket their work with AppMethodBeat.i and AppMethodBeat.o calls that carry the same
 * number on every exit path.
 */
package com.mivetia.android.core.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.aop.AopAutoTrackHelper;
import com.mivetia.android.core.R;

/**
 * 通用actionbar，有返回按钮以及中间标题，支持自定义中间layout以及右侧layout
 */
public class ActionBarView extends ConstraintLayout {
    /**
     * Passed to every PatchProxy.proxy call in this class; when that call reports the method as
     * supported, the method returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private ImageView backImageView;
    private ViewStub middleStub;
    private ViewStub rightStub;
    /**
     * Hold the views inflated from the stubs; they stay null until the matching stub is inflated,
     * and a non-null value blocks any later inflation of that slot.
     */
    private View middleLayout;
    private View rightLayout;
    private Paint dividerPaint;
    private TextView titleTextView;
    /**
     * Read once from the hasDividerLine attribute, defaulting to true, and checked on each draw.
     */
    private boolean showDividerLine;

    public ActionBarView(Context context) {
        this(context, null);
    }

    public ActionBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init runs before the paint is created, but drawing only starts after construction, so onDraw
     * sees a ready paint; the one-pixel stroke matches the one-pixel bottom padding set in init.
     */
    public ActionBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(21035);
        init(attrs);
        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth(1.0f);
        dividerPaint.setColor(0xFFE4E4E4);
        dividerPaint.setAntiAlias(true);
        AppMethodBeat.o(21035);
    }

    private void init(@Nullable AttributeSet attrs) {
        AppMethodBeat.i(21036);
        if(PatchProxy.proxy(new Object[]{attrs}, this, changeQuickRedirect, false, 7053, new Class[]{AttributeSet.class}, void.class).isSupported){
            AppMethodBeat.o(21036);
            return;
        }
        // ConstraintLayout is a ViewGroup, which skips onDraw by default, so without this the
        // divider would never be painted.
        setWillNotDraw(false);
        setPadding(0,0,0,1);//bottom padding leaves room for the divider line
        // Passing this as root attaches the inflated children directly, so findViewById below can
        // find the back icon and both stubs.
        LayoutInflater.from(getContext()).inflate(R.layout.action_bar_layout, this);
        backImageView = findViewById(R.id.action_bar_back);
        middleStub = findViewById(R.id.action_bar_middle_stub);
        rightStub = findViewById(R.id.action_bar_right_stub);
        backImageView.setOnClickListener(v -> onBackClicked(v));
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ActionBarView);
        boolean hasBackIcon = array.getBoolean(R.styleable.ActionBarView_showActionBarIcon, true);
        String title = array.getString(R.styleable.ActionBarView_actionbarTitle);
        boolean titleInCenter = array.getBoolean(R.styleable.ActionBarView_actionbarTitleInCenter, true);
        showDividerLine = array.getBoolean(R.styleable.ActionBarView_hasDividerLine, true);
        // getResourceId returns 0 when the attribute is absent, which is why the checks below test
        // for a value above zero.
        int middleLayoutResId = array.getResourceId(R.styleable.ActionBarView_middleLayoutResId, 0);
        int rightLayoutResId = array.getResourceId(R.styleable.ActionBarView_rightLayoutResId, 0);
        array.recycle();
        if(hasBackIcon){
            backImageView.setVisibility(VISIBLE);
        }else{
            backImageView.setVisibility(GONE);
        }
        // Cloning copies the constraints from the inflated layout, so only the middle stub's four
        // edges are changed before applyTo writes them back.
        ConstraintSet set = new ConstraintSet();
        set.clone(this);
        // Centred mode pins all four sides of the middle stub to the parent, so the title sits in
        // the middle of the whole bar regardless of the back icon or right slot.
        if(titleInCenter){
            set.connect(middleStub.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            set.connect(middleStub.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            set.connect(middleStub.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            set.connect(middleStub.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        }else{
            // Otherwise the middle stub is bounded by the back icon's end and the right stub's
            // start, so it fills only the space between them.
            set.connect(middleStub.getId(), ConstraintSet.START, backImageView.getId(), ConstraintSet.END);
            set.connect(middleStub.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            set.connect(middleStub.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            set.connect(middleStub.getId(), ConstraintSet.END, rightStub.getId(), ConstraintSet.START);
            set.constrainPercentWidth(middleStub.getId(), 0f);
        }
        set.applyTo(this);
        // A custom middle layout gets no listener, so titleTextView stays null and both setTitle
        // methods then do nothing; the actionbarTitle attribute is used only in the default
        // branch.
        if(middleLayoutResId > 0){
            inflateMiddleLayout(middleLayoutResId, null);
        }else{
            inflateMiddleLayout(R.layout.action_bar_title, (viewStub, inflated) -> bindTitleView(title, viewStub, inflated));
        }
        if(rightLayoutResId > 0){
            setRightLayout(rightLayoutResId);
        }
        AppMethodBeat.o(21036);
    }

    /**
     * Invoked through the lambda set on the back icon; the click is still reported to
     * AopAutoTrackHelper when the patch path returns early.
     */
    private void onBackClicked(View v) {
        AppMethodBeat.i(21045);
        if(PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7062, new Class[]{View.class}, void.class).isSupported){
            AopAutoTrackHelper.trackViewOnClick(v);
            AppMethodBeat.o(21045);
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
        AopAutoTrackHelper.trackViewOnClick(v);
        AppMethodBeat.o(21045);
    }

    /**
     * Runs as the stub's inflate listener, so the title view is looked up only inside the freshly
     * inflated default title layout.
     */
    private void bindTitleView(String title, ViewStub stub, View inflated){
        AppMethodBeat.i(21044);
        if(PatchProxy.proxy(new Object[]{title, stub, inflated}, this, changeQuickRedirect, false, 7061,
                new Class[]{String.class, ViewStub.class, View.class}, void.class).isSupported){
            AppMethodBeat.o(21044);
            return;
        }
        titleTextView = inflated.findViewById(R.id.action_bar_title);
        setTitle(title);
        AppMethodBeat.o(21044);
    }

    public void setBackImageView(@DrawableRes int resId){
        AppMethodBeat.i(21037);
        if(PatchProxy.proxy(new Object[]{new Integer(resId)}, this, changeQuickRedirect, false, 7054, new Class[]{int.class}, void.class).isSupported){
            AppMethodBeat.o(21037);
            return;
        }
        if(backImageView != null){
            backImageView.setImageResource(resId);
        }
        AppMethodBeat.o(21037);
    }

    /**
     * Only the first call inflates; later calls, including one made after init has already filled
     * the slot with the default title, are ignored along with their listener.
     */
    public void inflateMiddleLayout(@LayoutRes int resId, ViewStub.OnInflateListener listener){
        AppMethodBeat.i(21038);
        if(PatchProxy.proxy(new Object[]{new Integer(resId), listener}, this, changeQuickRedirect, false, 7055,
                new Class[]{int.class, ViewStub.OnInflateListener.class}, void.class).isSupported){
            AppMethodBeat.o(21038);
            return;
        }
        if(middleLayout == null){
            middleStub.setOnInflateListener(listener);
            middleStub.setLayoutResource(resId);
            middleLayout = middleStub.inflate();
        }
        AppMethodBeat.o(21038);
    }

    /**
     * Like the middle slot, the right slot inflates once; init may already have filled it from the
     * rightLayoutResId attribute.
     */
    public void setRightLayout(@LayoutRes int resId){
        AppMethodBeat.i(21039);
        if(PatchProxy.proxy(new Object[]{new Integer(resId)}, this, changeQuickRedirect, false, 7056, new Class[]{int.class}, void.class).isSupported){
            AppMethodBeat.o(21039);
            return;
        }
        if(rightLayout == null){
            rightStub.setLayoutResource(resId);
            rightLayout = rightStub.inflate();
        }
        AppMethodBeat.o(21039);
    }

    public View getMiddleLayout(){
        return middleLayout;
    }

    public View getRightLayout(){
        return rightLayout;
    }

    /**
     * Both setTitle overloads write to the default title view and do nothing when a custom middle
     * layout replaced it.
     */
    public void setTitle(@StringRes int titleId){
        AppMethodBeat.i(21040);
        if(PatchProxy.proxy(new Object[]{new Integer(titleId)}, this, changeQuickRedirect, false, 7057, new Class[]{int.class}, void.class).isSupported){
            AppMethodBeat.o(21040);
            return;
        }
        if(titleTextView != null){
            titleTextView.setText(titleId);
        }
        AppMethodBeat.o(21040);
    }

    public void setTitle(CharSequence title){
        AppMethodBeat.i(21041);
        if(PatchProxy.proxy(new Object[]{title}, this, changeQuickRedirect, false, 7058, new Class[]{CharSequence.class}, void.class).isSupported){
            AppMethodBeat.o(21041);
            return;
        }
        if(titleTextView != null){
            titleTextView.setText(title);
        }
        AppMethodBeat.o(21041);
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    /**
     * Returns the patched result when PatchProxy supports the call; otherwise it unwraps the
     * context and returns null when no Activity is found.
     */
    private Activity getActivity(){
        AppMethodBeat.i(21042);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7059, new Class[0], Activity.class);
        if(result.isSupported){
            Activity patched = (Activity) result.result;
            AppMethodBeat.o(21042);
            return patched;
        }
        Context context = getContext();
        // Views can be built with a wrapping context, so base contexts are followed until an
        // Activity appears or the chain reaches a context that is not a ContextWrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                AppMethodBeat.o(21042);
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        AppMethodBeat.o(21042);
        return null;
    }

    /**
     * The line is drawn at height minus one, the row kept free by the one-pixel bottom padding;
     * for a bar measured 48 pixels high it runs across the full width at y = 47.
     */
    @Override
    public void onDraw(Canvas canvas) {
        AppMethodBeat.i(21043);
        if(PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 7060, new Class[]{Canvas.class}, void.class).isSupported){
            AppMethodBeat.o(21043);
            return;
        }
        super.onDraw(canvas);
        if(showDividerLine){
            canvas.drawLine(0, getMeasuredHeight() - 1f, getMeasuredWidth(), getMeasuredHeight() - 1f, dividerPaint);
        }
        AppMethodBeat.o(21043);
    }
}
