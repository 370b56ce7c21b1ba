/*
 * Gives Glide an app module whose only component setup comes from a static OptionsHook, and turns
 * off manifest module lookup. When Glide calls registerComponents, a hot-fix patch may take the
 * call first; otherwise the hook held in delegate, when one is set, receives the context, Glide
 * instance and registry.
 */
package com.mivetia.android.core.imageloader.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.AppGlideModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class ApplicationGlideModule extends AppGlideModule {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static OptionsHook delegate;

    public interface OptionsHook {
        void configure(Context context, Glide glide, Registry registry);
    }

    public ApplicationGlideModule() {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        AppMethodBeat.i(18995);
        // Robust hot-fix hook: a loaded patch may take over this call
        if (PatchProxy.proxy(new Object[]{context, glide, registry}, this, changeQuickRedirect, false, 4488, new Class[]{Context.class, Glide.class, Registry.class}, Void.TYPE).isSupported) {
            // The patched path must still close the trace mark opened with the same id on entry.
            AppMethodBeat.o(18995);
        } else {
            // The static field is read once, so the null check and the call use the same hook.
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

    /**
     * False stops Glide from reading module classes listed in the app manifest.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
