package com.mivetia.android.core.imageloader.glide;

import android.content.Context;

import com.bumptech.glide.c_2;
import com.bumptech.glide.i;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Options hook registered with the image loader. The whole configure step is handed to a static
 * delegate.
 */
public class ApplicationGlideModule extends com.bumptech.glide.b.a_2 {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The delegate is process-wide. While it is null, configuration does nothing.
     */
    private static OptionsHook delegate;

    public interface OptionsHook {
        void configure(Context context, c_2 glide, i registry);
    }

    public ApplicationGlideModule() {
    }

    @Override
    public void a(Context context, c_2 glide, i registry) {
        AppMethodBeat.i(18995);
        // Robust hot-fix hook: a loaded patch may take over this call
        if (PatchProxy.proxy(new Object[]{context, glide, registry}, this, changeQuickRedirect, false, 4488, new Class[]{Context.class, c_2.class, i.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18995);
        } else {
            // Read the field once, so a change made after the null check cannot turn into a
            // NullPointerException.
            OptionsHook hook = delegate;
            if (hook != null) {
                try {
                    hook.configure(context, glide, registry);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            AppMethodBeat.o(18995);
        }
    }

    @Override
    public boolean c() {
        return false;
    }
}
