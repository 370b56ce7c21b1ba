/*
 * Tunes Glide's memory use for the app. Loading the class initializes Glide with the application
 * context and posts a task to the main looper that lowers the memory category to LOW.
 * clearGlideMemory lets callers drop Glide's in-memory cache on demand for a given context.
 */
package com.mivetia.android.core.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.coreutils.AppContext;
import com.xiaomi.bn.utils.image.RequestManagers;
import com.xiaomi.bn.utils.logger.LogManager;

public class GlideHelper extends RequestManagers {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static void lowerGlideMemory() {
        AppMethodBeat.i(21447);
        PatchProxyResult result = PatchProxy.proxy(
                new Object[0], (Object) null, changeQuickRedirect, true, 7484, new Class[0], Void.TYPE);
        if (result.isSupported) {
            AppMethodBeat.o(21447);
            return;
        }

        try {
            // Exceptions from Glide are logged at debug level and ignored, so the posted task ends
            // quietly.
            Glide.get(AppContext.getContext()).setMemoryCategory(MemoryCategory.LOW);
        } catch (Exception e) {
            LogManager.debug(e);
        }

        AppMethodBeat.o(21447);
    }

    public static void clearGlideMemory(Context context) {
        AppMethodBeat.i(21446);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, (Object) null, changeQuickRedirect, true, 7482, new Class[]{Context.class}, Void.TYPE);
        if (result.isSupported) {
            AppMethodBeat.o(21446);
            return;
        }

        // Unlike lowerGlideMemory, this has no try block, so an exception from Glide reaches the
        // caller.
        Glide.get(context).clearMemory();
        AppMethodBeat.o(21446);
    }

    // Initializes Glide and lowers its memory category once the main looper runs
    static {
        AppMethodBeat.i(21448);
        // Glide.get runs at once on whatever thread loads the class; only the category change
        // waits for the main looper.
        Glide.get(AppContext.getContext());
        (new Handler(Looper.getMainLooper())).post(() -> {
            lowerGlideMemory();
        });
        AppMethodBeat.o(21448);
    }
}
