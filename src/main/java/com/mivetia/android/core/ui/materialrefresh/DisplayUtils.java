/*
 * Two static helpers for the pull-to-refresh views: dpToPx turns density-independent pixels into
 * whole screen pixels, and clamp bounds a float by zero and a second value. Both first pass the
 * call to PatchProxy through patchRedirect and return its result when isSupported; otherwise they
 * run their own body between AppMethodBeat entry and exit marks.
 */
package com.mivetia.android.core.ui.materialrefresh;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class DisplayUtils {
    public static ChangeQuickRedirect patchRedirect;

    public static int dpToPx(Context context, float dp) {
        AppMethodBeat.i(20609);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, new Float(dp)}, null, patchRedirect, true, 6540, new Class[]{Context.class, Float.TYPE}, Integer.TYPE);
        if (proxyResult.isSupported) {
            int intValue = ((Integer) proxyResult.result).intValue();
            AppMethodBeat.o(20609);
            return intValue;
        }
        // Adding 0.5 before the int cast rounds to nearest for non-negative results: density 1.5
        // and 3 dp give 4.5 + 0.5 = 5.0, so 5 pixels.
        int dpToPx = (int) ((context.getResources().getDisplayMetrics().density * dp) + 0.5f);
        AppMethodBeat.o(20609);
        return dpToPx;
    }

    // Limits the smaller of the two values to the range [0, larger value]
    public static float clamp(float val, float max) {
        AppMethodBeat.i(20610);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Float(val), new Float(max)}, null, patchRedirect, true, 6542, new Class[]{Float.TYPE, Float.TYPE}, Float.TYPE);
        if (proxyResult.isSupported) {
            float floatValue = ((Float) proxyResult.result).floatValue();
            AppMethodBeat.o(20610);
            return floatValue;
        }
        // Example: clamp(1.0f, 0.4f) gives 0.4, clamp(1.0f, 1.5f) gives 1.0, and clamp(1.0f,
        // -0.2f) gives 0 because the negative smaller value is raised to 0 first.
        float minb = Math.min(val, max);
        float maxb = Math.max(val, max);
        if (0.0f > minb) {
            minb = 0.0f;
        }
        if (minb < maxb) {
            maxb = minb;
        }
        AppMethodBeat.o(20610);
        return maxb;
    }
}
