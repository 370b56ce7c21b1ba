/*
 * Paints a filled shape from the top edge down to a band of headHeightPx, whose lower edge bows
 * down by waveHeightPx at the centre. The owning layout drives both heights through onPulling,
 * onRefreshBegin, onRefreshMove and onRefreshComplete, and each of these triggers a redraw.
 */
package com.mivetia.android.core.ui.materialrefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The wave behind MaterialRefreshLayout's header: a filled curve whose bulge follows the pull,
 * flattened while refreshing and gone when the refresh completes.
 */
public class MaterialWaveView extends View {

    /** Header and wave heights in dp, set by the last inflated MaterialRefreshLayout. */
    public static int headerHeight;
    public static int waveHeight;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int headHeightPx;
    private int waveHeightPx;

    public MaterialWaveView(Context context) {
        this(context, null);
    }

    public MaterialWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        setWillNotDraw(false);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        path.lineTo(0, headHeightPx);
        // The control point sits at mid-width, waveHeightPx below the band, so a larger wave
        // bulges further down.
        path.quadTo(getMeasuredWidth() / 2f, headHeightPx + waveHeightPx, getMeasuredWidth(), headHeightPx);
        path.lineTo(getMeasuredWidth(), 0);
        canvas.drawPath(path, paint);
    }

    public void onPulling(MaterialRefreshLayout layout, float fraction) {
        // Up to a fraction of 1 only the band grows; beyond that the band stays full and the wave
        // grows. At 0.5 the band is half the header; at 1.5 it is full and the wave is half of
        // waveHeight.
        headHeightPx = (int) (DisplayUtils.dpToPx(getContext(), headerHeight) * Math.max(0, Math.min(1, fraction)));
        waveHeightPx = (int) (DisplayUtils.dpToPx(getContext(), waveHeight) * Math.max(0, fraction - 1));
        invalidate();
    }

    public void onRefreshBegin(MaterialRefreshLayout layout) {
        // While refreshing, the band stays at full header height with no bulge.
        headHeightPx = (int) DisplayUtils.dpToPx(getContext(), headerHeight);
        waveHeightPx = 0;
        invalidate();
    }

    public void onRefreshMove(MaterialRefreshLayout layout) {
        waveHeightPx = 0;
        invalidate();
    }

    public void onRefreshComplete(MaterialRefreshLayout layout) {
        headHeightPx = 0;
        waveHeightPx = 0;
        invalidate();
    }
}
