/*
 * Lets a caller register its own factories for some models and falls back to the shared
 * DefaultRegistry for everything else. create tries this instance's map first and asks the
 * singleton only when that yields null. register writes only to this instance's map, never to the
 * default one.
 */
package com.mivetia.android.core.ui.common_recycler_layout.registry;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider;
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject;

/**
 * Special registry of DefaultRegistry where it's possible to override individual items
 *
 */
public class FallbackRegistry extends BaseRegistry {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public ViewObject create(Object model, Context context, ActionListenerProvider provider) {
        AppMethodBeat.i(20249);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{model, context, provider}, this, changeQuickRedirect, false, 6039,
                new Class[]{Object.class, Context.class, ActionListenerProvider.class}, ViewObject.class);
        if (result.isSupported) {
            ViewObject patched = (ViewObject) result.result;
            AppMethodBeat.o(20249);
            return patched;
        }
        // Null here covers several cases: an unregistered class, a key with no factory, a factory
        // that returned null, or a swallowed exception. All of these fall back.
        ViewObject vo = super.create(model, context, provider);
        if (vo != null) {
            AppMethodBeat.o(20249);
            return vo;
        } else {
            // Example: with Foo registered here and Bar only in the default registry, a Bar model
            // reaches this line and its factory receives the DefaultRegistry as Marker, while a
            // Foo model's factory receives this FallbackRegistry. The result is still null if the
            // default registry has no entry either.
            ViewObject fallback = DefaultRegistry.getInstance().create(model, context, provider);
            AppMethodBeat.o(20249);
            return fallback;
        }
    }

    @Override
    public <T, K> void register(Class<T> cls, KeyExtractor<T, K> keyExtractor, K key, ViewObjectFactory<T> factory) {
        AppMethodBeat.i(20250);
        if (PatchProxy.proxy(new Object[]{cls, keyExtractor, key, factory}, this, changeQuickRedirect, false, 6040,
                new Class[]{Class.class, KeyExtractor.class, Object.class, ViewObjectFactory.class},
                void.class).isSupported) {
            AppMethodBeat.o(20250);
            return;
        }
        // Writes only to this instance, so an override here affects only lookups made through this
        // FallbackRegistry.
        super.register(cls, keyExtractor, key, factory);
        AppMethodBeat.o(20250);
    }

    @Override
    public <T> void register(Class<T> cls, ViewObjectFactory<T> factory) {
        AppMethodBeat.i(20251);
        if (PatchProxy.proxy(new Object[]{cls, factory}, this, changeQuickRedirect, false, 6041,
                new Class[]{Class.class, ViewObjectFactory.class}, void.class).isSupported) {
            AppMethodBeat.o(20251);
            return;
        }
        super.register(cls, factory);
        AppMethodBeat.o(20251);
    }
}
