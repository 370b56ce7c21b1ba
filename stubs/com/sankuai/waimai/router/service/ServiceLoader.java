// Stand-in for the router library (WMRouter): the service registry, interface + key ->
// implementation class (one shared instance when singleton). Its table is filled on first use by
// the generated com.sankuai.waimai.router.generated.ServiceLoaderInit, as in the library.
package com.sankuai.waimai.router.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServiceLoader<I> {
    private static final String SERVICE_LOADER_INIT = "com.sankuai.waimai.router.generated.ServiceLoaderInit";
    private static final Map<Class<?>, ServiceLoader<?>> SERVICES = new HashMap<>();
    private static final Map<Class<?>, Object> SINGLETONS = new HashMap<>();
    private static boolean sInitDone;

    private final Map<String, Class<?>> mMap = new LinkedHashMap<>();
    private final Map<Class<?>, Boolean> mSingleton = new HashMap<>();

    public static synchronized void lazyInit() {
        if (sInitDone) {
            return;
        }
        sInitDone = true;
        try {
            Class.forName(SERVICE_LOADER_INIT).getMethod("init").invoke(null);
        } catch (ClassNotFoundException e) {
            // no generated table: nothing registered
        } catch (Exception e) {
            // Here a failing init always throws; WMRouter hands such an exception to
            // Debugger.fatal instead.
            throw new RuntimeException(e);
        }
    }

    /** Registers implementClass under key for interfaceClass (what the generated table calls). */
    public static synchronized void put(Class<?> interfaceClass, String key, Class<?> implementClass, boolean singleton) {
        ServiceLoader<?> loader = SERVICES.get(interfaceClass);
        if (loader == null) {
            loader = new ServiceLoader<>();
            SERVICES.put(interfaceClass, loader);
        }
        loader.mMap.put(key == null || key.isEmpty() ? implementClass.getName() : key, implementClass);
        loader.mSingleton.put(implementClass, singleton);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> ServiceLoader<T> load(Class<T> interfaceClass) {
        lazyInit();
        ServiceLoader<?> loader = SERVICES.get(interfaceClass);
        return loader == null ? new ServiceLoader<T>() : (ServiceLoader<T>) loader;
    }

    @SuppressWarnings("unchecked")
    public <T extends I> Class<T> getClass(String key) {
        return (Class<T>) mMap.get(key);
    }

    public <T extends I> T get(String key) {
        return createInstance(mMap.get(key));
    }

    public <T extends I> List<T> getAll() {
        List<T> list = new ArrayList<>();
        for (Class<?> clazz : mMap.values()) {
            T t = createInstance(clazz);
            if (t != null) {
                list.add(t);
            }
        }
        return Collections.unmodifiableList(list);
    }

    @SuppressWarnings("unchecked")
    private <T extends I> T createInstance(Class<?> clazz) {
        if (clazz == null) {
            return null;
        }
        synchronized (ServiceLoader.class) {
            boolean singleton = Boolean.TRUE.equals(mSingleton.get(clazz));
            if (singleton && SINGLETONS.containsKey(clazz)) {
                return (T) SINGLETONS.get(clazz);
            }
            T t = (T) newInstance(clazz);
            if (singleton && t != null) {
                SINGLETONS.put(clazz, t);
            }
            return t;
        }
    }

    /** A Kotlin object gives its INSTANCE; any other class a new instance. */
    private static Object newInstance(Class<?> clazz) {
        try {
            try {
                Object instance = clazz.getField("INSTANCE").get(null);
                if (clazz.isInstance(instance)) {
                    return instance;
                }
            } catch (NoSuchFieldException e) {
                // not a Kotlin object
            }
            java.lang.reflect.Constructor<?> ctor = clazz.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot create service " + clazz.getName(), e);
        }
    }
}
