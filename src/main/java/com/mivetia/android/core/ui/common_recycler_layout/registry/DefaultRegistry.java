/*
 * Holds the process-wide registry that FallbackRegistry consults when it has no ViewObject of its
 * own. Its constructor is private, so getInstance is the only way to reach it. Its overrides add
 * trace markers and a patch hook of their own, then delegate to BaseRegistry, whose hook is
 * consulted as well.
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
 * A Registry is a list of ViewObject factories.
 */
public class DefaultRegistry extends BaseRegistry {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public ViewObject create(Object model, Context context, ActionListenerProvider provider) {
        AppMethodBeat.i(20247);
        ViewObject vo = super.create(model, context, provider);
        AppMethodBeat.o(20247);
        return vo;
    }

    /**
     * When a patch handles the call, its result is returned instead of the singleton.
     */
    public static DefaultRegistry getInstance() {
        AppMethodBeat.i(20244);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6036,
                new Class[0], DefaultRegistry.class);
        if (result.isSupported) {
            DefaultRegistry patched = (DefaultRegistry) result.result;
            AppMethodBeat.o(20244);
            return patched;
        }
        // Reading SingletonHolder.instance triggers the holder's class initialization on first
        // use. The JVM runs that once, so a single DefaultRegistry is created lazily without
        // explicit locking.
        DefaultRegistry instance = SingletonHolder.instance;
        AppMethodBeat.o(20244);
        return instance;
    }

    public static class SingletonHolder {
        /**
         * Assigned in the static block and not reassigned in this class.
         */
        private static DefaultRegistry instance;

        static {
            AppMethodBeat.i(20248);
            instance = new DefaultRegistry();
            AppMethodBeat.o(20248);
        }
    }

    private DefaultRegistry() {
        super();
    }

    @Override
    public <T, K> void register(Class<T> cls, KeyExtractor<T, K> keyExtractor, K key, ViewObjectFactory<T> factory) {
        AppMethodBeat.i(20245);
        if (PatchProxy.proxy(new Object[]{cls, keyExtractor, key, factory}, this, changeQuickRedirect, false, 6037,
                new Class[]{Class.class, KeyExtractor.class, Object.class, ViewObjectFactory.class},
                void.class).isSupported) {
            AppMethodBeat.o(20245);
            return;
        }
        // Registrations land in the singleton's shared map, visible to every getInstance caller
        // and to each FallbackRegistry's fallback lookups.
        super.register(cls, keyExtractor, key, factory);
        AppMethodBeat.o(20245);
    }

    @Override
    public <T> void register(Class<T> cls, ViewObjectFactory<T> factory) {
        AppMethodBeat.i(20246);
        if (PatchProxy.proxy(new Object[]{cls, factory}, this, changeQuickRedirect, false, 6038,
                new Class[]{Class.class, ViewObjectFactory.class}, void.class).isSupported) {
            AppMethodBeat.o(20246);
            return;
        }
        super.register(cls, factory);
        AppMethodBeat.o(20246);
    }

}
