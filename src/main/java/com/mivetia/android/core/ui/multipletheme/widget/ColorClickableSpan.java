/*
 * Span that paints its text range in a color taken from a resource and passes taps on that range
 * to a supplied View.OnClickListener. The text view calls updateDrawState when it draws and
 * onClick when the range is tapped. The context is kept only so the color id can be resolved at
 * draw time.
 */
package com.mivetia.android.core.ui.multipletheme.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.aop.AopAutoTrackHelper;

/**
 * 颜色 click 对象，可用于长布局，当其中部分内容可点击，并变色时
 */
public class ColorClickableSpan extends ClickableSpan {
    public static ChangeQuickRedirect changeQuickRedirect;

    View.OnClickListener listener;

    private Context context;
    private int colorResId;

    public ColorClickableSpan(Context context, View.OnClickListener listener, int colorResId) {
        super();
        this.listener = listener;
        this.context = context;
        this.colorResId = colorResId;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        AppMethodBeat.i(20670);
        if (PatchProxy.proxy(new Object[]{ds}, this, changeQuickRedirect, false, 6634, new Class[]{TextPaint.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20670);
            return;
        }
        // The color id is resolved on every draw, so it must name a color resource this context
        // can find, or getColor throws.
        ds.setColor(context.getResources().getColor(colorResId));
        ds.setUnderlineText(false); // 去掉下划线
        AppMethodBeat.o(20670);
    }

    @Override
    public void onClick(View view) {
        AppMethodBeat.i(20671);
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 6635, new Class[]{View.class}, Void.TYPE).isSupported) {
            AopAutoTrackHelper.trackViewOnClick(view);
            AppMethodBeat.o(20671);
            return;
        }
        // A null listener is allowed, and a tap is then ignored.
        if (null != listener) {
            listener.onClick(view);
        }
        AppMethodBeat.o(20671);
    }
}
