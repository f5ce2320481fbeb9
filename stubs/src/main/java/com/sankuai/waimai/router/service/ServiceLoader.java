// Stand-in for WMRouter's ServiceLoader: implementations registered per interface and key
// (put), created with their no-arg constructor on look-up; singletons are kept per class.
// The first look-up runs com.sankuai.waimai.router.generated.ServiceLoaderInit.init().
package com.sankuai.waimai.router.service;

import com.sankuai.waimai.router.core.c;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServiceLoader<I> {
    private static final Map<Class<?>, ServiceLoader<?>> LOADERS = new HashMap<>();
    private static final Map<Class<?>, Object> SINGLETONS = new HashMap<>();
    private static boolean initDone;

    private final Map<String, Class<?>> impls = new LinkedHashMap<>();
    private final Map<String, Boolean> singleton = new HashMap<>();

    public static synchronized void put(Class<?> interfaceClass, String key, Class<?> implementClass, boolean singleton) {
        ServiceLoader<?> loader = loader(interfaceClass);
        loader.impls.put(key, implementClass);
        loader.singleton.put(key, singleton);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> ServiceLoader<T> load(Class<T> interfaceClass) {
        if (!initDone) {
            initDone = true;
            try {
                Class.forName("com.sankuai.waimai.router.generated.ServiceLoaderInit").getMethod("init").invoke(null);
            } catch (ClassNotFoundException e) {
                c.i("no ServiceLoaderInit");
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
        return (ServiceLoader<T>) loader(interfaceClass);
    }

    private static ServiceLoader<?> loader(Class<?> interfaceClass) {
        ServiceLoader<?> loader = LOADERS.get(interfaceClass);
        if (loader == null) {
            loader = new ServiceLoader<>();
            LOADERS.put(interfaceClass, loader);
        }
        return loader;
    }

    /** The implementation under key, or null when none is registered or it cannot be created. */
    @SuppressWarnings("unchecked")
    public I get(String key) {
        synchronized (ServiceLoader.class) {
            Class<?> cls = impls.get(key);
            return cls == null ? null : (I) create(cls, singleton.get(key));
        }
    }

    public List<I> getAll() {
        List<I> all = new ArrayList<>();
        synchronized (ServiceLoader.class) {
            for (String key : new ArrayList<>(impls.keySet())) {
                I service = get(key);
                if (service != null) {
                    all.add(service);
                }
            }
        }
        return all;
    }

    private static Object create(Class<?> cls, boolean singleton) {
        Object service = singleton ? SINGLETONS.get(cls) : null;
        if (service == null) {
            try {
                service = cls.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                c.i("cannot create %s: %s", cls.getName(), e);
                return null;
            }
            if (singleton) {
                SINGLETONS.put(cls, service);
            }
        }
        return service;
    }
}
