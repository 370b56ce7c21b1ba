/*
 * Squeezes ViewPager pages vertically by their offset from the center page, leaving their width
 * alone. Pages between -1 and 1 get a vertical scale of 1 - |position|, floored at MIN_SCALE, and
 * pages farther out are held at MIN_SCALE.
 */
package com.mivetia.android.core.ui.banner.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class ScaleYTransformer implements ViewPager.PageTransformer {
    public static ChangeQuickRedirect changeRedirect;
    private static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(View view, float position) {
        AppMethodBeat.i(19884);
        if (PatchProxy.proxy(new Object[]{view, new Float(position)}, this, changeRedirect, false, 5616, new Class[]{View.class, Float.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19884);
            return;
        }
        if (position < -1f) {// 左侧边界
            view.setScaleY(MIN_SCALE);
        } else if (position <= 1F) {
            // Worked example: position 0.05 gives max(0.9, 0.95) = 0.95. Any |position| of 0.1 or
            // more gives 0.9, so the shrink finishes within the first tenth of a swipe.
            float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
            view.setScaleY(scale);
        } else {// 右侧边界
            view.setScaleY(MIN_SCALE);
        }
        AppMethodBeat.o(19884);
    }
}
