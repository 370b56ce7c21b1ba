package com.mivetia.android.core.ui.banner.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Lays pages out so neighbours overlap the centred page and shrink away from it; minScale,
 * maxScale, overlapDistance and viewPager are never assigned here, so they keep their defaults of
 * zero or null.
 */
public class CoverModeTransformer implements ViewPager.PageTransformer {
    public static ChangeQuickRedirect changeRedirect;

    // 缩放比例系数
    private float minScale;
    // 居中缩放比例系数
    private float maxScale;
    // 视图重叠距离
    private int overlapDistance = 0;
    // 每一个item的宽度
    private float pageWidth;
    // 左侧 padding 占可用宽度的比例系数
    private float offsetRatio = 0;
    // ViewPager
    private ViewPager viewPager;
    // 重叠偏移总距离
    private float translationDistance;

    /**
     * Apply a property transformation to the given page.
     *
     * @param view     Apply the transformation to this page
     * @param position Position of page relative to the current front-and-center
     *                 position of the pager. 0 is front and center. 1 is one full
     *                 page position to the right, and -1 is one page position to the left.
     */
    @Override
    public void transformPage(View view, float position) {
        AppMethodBeat.i(19883);
        // When the patch redirect reports the call as handled, the transform below is skipped
        // entirely and the trace section is still closed.
        if (PatchProxy.proxy(new Object[]{view, new Float(position)}, this, changeRedirect, false, 5615, new Class[]{View.class, Float.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19883);
            return;
        }
        // 按 ViewPager 的 padding 计算位置偏移，修正居中布局带来的偏差
        if (offsetRatio == 0) {
            // Computed once and cached; with left and right padding of 100 on a 1080 wide pager,
            // the ratio is 100 / 880, about 0.114.
            float leftPadding = viewPager.getPaddingLeft();
            float rightPadding = viewPager.getPaddingRight();
            // If the measured width equals the total padding this divides by zero and yields an
            // infinite or NaN ratio.
            offsetRatio = leftPadding / (viewPager.getMeasuredWidth() - leftPadding - rightPadding);
        }

        // Shifts the position so that zero lines up with the padded centre slot instead of the
        // pager's left edge.
        position -= offsetRatio;

        if (pageWidth == 0) {
            // Read only on the first call, so a page whose width is zero at that moment leaves the
            // cache empty and it is retried on the next call.
            pageWidth = view.getWidth();
            // With a width of 600, maxScale 1 and minScale 0.8, this gives 600 * 0.2 / 2 = 60.
            translationDistance = pageWidth * (2 - maxScale - minScale) / 2;
        }

        if (position <= -1) {
            view.setTranslationX(translationDistance + overlapDistance);
            view.setScaleX(minScale);
            view.setScaleY(minScale);
        } else if (position <= 1) {
            // 缩放范围在maxScale到minScale之间，当视图中心位于屏幕的中心的时候是最大值
            float scale = (maxScale - minScale) * (Math.abs(1 - 1 * Math.abs(position)));
            // 单次移动的距离
            float translationValue = -translationDistance * position;
            // 视图进入
            if (position <= -0.5) {
                // The overlap term grows from 0 at -0.5 to the full overlapDistance at -1,
                // matching the value used beyond -1.
                view.setTranslationX(translationValue + overlapDistance * (Math.abs(Math.abs(position) - 0.5f) / 0.5f));
            } else if (position <= 0) {
                view.setTranslationX(translationValue);
            } else if (position < 0.5) {
                view.setTranslationX(translationValue);
            } else {
                // Mirrors the entering branch: 0 at 0.5 rising to the full overlapDistance at 1,
                // so the translation is continuous with the far right branch.
                view.setTranslationX(translationValue - overlapDistance * (Math.abs(Math.abs(position) - 0.5f) / 0.5f));
            }

            view.setScaleX(minScale + scale);
            view.setScaleY(minScale + scale);
        } else {
            view.setScaleX(minScale);
            view.setScaleY(minScale);
            view.setTranslationX(-translationDistance - overlapDistance);
        }
        AppMethodBeat.o(19883);
    }
}
