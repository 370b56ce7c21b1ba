/*
 * Maps each model class to a KeyedFactory that turns a model into a ViewObject. The register
 * methods fill that map, and create finds the entry by the model's exact runtime class. The
 * KeyedFactory then picks a factory, either by a key its extractor derives from the model or by
 * the single default stored under the null key. Each public method first asks the PatchProxy hook
 * and returns the patch's result when isSupported is true. The AppMethodBeat i/o calls bracket
 * methods for tracing and are closed on every return path.
 */
package com.mivetia.android.core.ui.common_recycler_layout.registry;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider;
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A BaseRegistry keeps ViewObject factories per model class.
 */
public abstract class BaseRegistry implements Marker {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Lookups use the exact class, so a model whose class is a subclass of a registered class
     * finds no entry, because create looks up model.getClass() without walking supertypes.
     */
    private Map<Class, KeyedFactory> factories = new HashMap<>();

    BaseRegistry() {
    }

    public ViewObject create(Object model, Context context, ActionListenerProvider provider) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{model, context, provider}, this, changeQuickRedirect, false, 6042,
                new Class[]{Object.class, Context.class, ActionListenerProvider.class}, ViewObject.class);
        if (result.isSupported) {
            return (ViewObject) result.result;
        }
        // model must not be null, as getClass() would throw here; a class with no entry returns
        // null without any factory being called.
        final KeyedFactory keyedFactory = factories.get(model.getClass());
        if (keyedFactory == null) {
            return null;
        }
        return keyedFactory.create(model, context, provider);
    }

    public <T, K> void register(Class<T> cls, KeyExtractor<T, K> keyExtractor, K key, ViewObjectFactory<T> factory) {
        if (PatchProxy.proxy(new Object[]{cls, keyExtractor, key, factory}, this, changeQuickRedirect, false, 6043,
                new Class[]{Class.class, KeyExtractor.class, Object.class, ViewObjectFactory.class},
                void.class).isSupported) {
            return;
        }
        // The extractor is stored only when the entry is first created. Later keyed registrations
        // for the same class keep the first extractor, and an entry first made by the default
        // register keeps a null extractor.
        KeyedFactory<T, K> keyedFactory = factories.get(cls);
        if (keyedFactory == null) {
            keyedFactory = new KeyedFactory<>();
            keyedFactory.keyExtractor = keyExtractor;
            factories.put(cls, keyedFactory);
        }
        // Registering a second factory under an equal key replaces the first.
        keyedFactory.put(key, factory);
    }

    public <T> void register(Class<T> cls, ViewObjectFactory<T> factory) {
        if (PatchProxy.proxy(new Object[]{cls, factory}, this, changeQuickRedirect, false, 6044,
                new Class[]{Class.class, ViewObjectFactory.class}, void.class).isSupported) {
            return;
        }
        // Shares one entry with keyed registrations for the same class; the default goes under the
        // null key, which create uses only while the entry has no extractor.
        KeyedFactory<T, Class> keyedFactory = factories.get(cls);
        if (keyedFactory == null) {
            keyedFactory = new KeyedFactory<>();
            factories.put(cls, keyedFactory);
        }
        keyedFactory.putDefault(factory);
    }

    /**
     * Inner rather than static, so create can hand the owning registry to factories as their
     * Marker.
     */
    public class KeyedFactory<T, K> implements Marker {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Keys are typed Object so the null default and typed keys share one map; HashMap permits
         * a null key.
         */
        private Map<Object, ViewObjectFactory<T>> factoriesByKey;

        private KeyExtractor<T, K> keyExtractor;

        KeyedFactory() {
            AppMethodBeat.i(20252);
            factoriesByKey = new HashMap<>();
            keyExtractor = null;
            AppMethodBeat.o(20252);
        }

        public final ViewObject create(Object model, Context context, ActionListenerProvider provider) {
            AppMethodBeat.i(20253);
            PatchProxyResult result = PatchProxy.proxy(new Object[]{model, context, provider}, this, changeQuickRedirect, false, 6045,
                    new Class[]{Object.class, Context.class, ActionListenerProvider.class}, ViewObject.class);
            if (result.isSupported) {
                ViewObject patched = (ViewObject) result.result;
                AppMethodBeat.o(20253);
                return patched;
            }
            try {
                // The extractor runs up to three times per call, once each for the null check, the
                // containsKey test and the fetch, so it should return the same key each time.
                if (keyExtractor != null) {
                    // With a key extractor only keyed factories are used; unknown keys yield null
                    if (keyExtractor.extractKey((T) model) != null
                            && factoriesByKey.containsKey(keyExtractor.extractKey((T) model))) {
                        ViewObject vo = factoriesByKey.get(keyExtractor.extractKey((T) model)).create((T) model, context, provider, BaseRegistry.this);
                        AppMethodBeat.o(20253);
                        return vo;
                    }
                } else {
                    // Without an extractor only the default under the null key is used; if none
                    // was put, get(null) returns null and the resulting NullPointerException is
                    // caught below, giving null.
                    ViewObject vo = factoriesByKey.get(null).create((T) model, context, provider, BaseRegistry.this);
                    AppMethodBeat.o(20253);
                    return vo;
                }
            } catch (Throwable t) {
                // Any Throwable from the extractor or a factory is only logged, and create then
                // returns null as it does for a missing factory.
                com.xiaomi.bn.utils.logger.LogManager.debug(t);
            }
            AppMethodBeat.o(20253);
            return null;
        }

        public final void put(K key, ViewObjectFactory<T> factory) {
            AppMethodBeat.i(20254);
            if (PatchProxy.proxy(new Object[]{key, factory}, this, changeQuickRedirect, false, 6046,
                    new Class[]{Object.class, ViewObjectFactory.class}, void.class).isSupported) {
                AppMethodBeat.o(20254);
                return;
            }
            factoriesByKey.put(key, factory);
            AppMethodBeat.o(20254);
        }

        public final void putDefault(ViewObjectFactory<T> factory) {
            AppMethodBeat.i(20255);
            if (PatchProxy.proxy(new Object[]{factory}, this, changeQuickRedirect, false, 6047,
                    new Class[]{ViewObjectFactory.class}, void.class).isSupported) {
                AppMethodBeat.o(20255);
                return;
            }
            // The null key is the default slot; a later putDefault replaces the earlier factory.
            factoriesByKey.put(null, factory);
            AppMethodBeat.o(20255);
        }
    }
}
