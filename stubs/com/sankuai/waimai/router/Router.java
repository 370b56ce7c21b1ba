// Stand-in for the router library (WMRouter, served by no registry): starts routes through the
// root handler given to init, and looks services up in the ServiceLoader registry.
package com.sankuai.waimai.router;

import android.content.Context;

import com.sankuai.waimai.router.core.RootUriHandler;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.service.ServiceLoader;

import java.util.List;

/**
 * Holds the root handler given to init and passes each startUri to it, throwing before init;
 * service lookups go to ServiceLoader by interface and key.
 */
public class Router {
    private static RootUriHandler ROOT_HANDLER;

    public static void init(RootUriHandler rootUriHandler) {
        ROOT_HANDLER = rootUriHandler;
    }

    public static void lazyInit() {
        ServiceLoader.lazyInit();
        getRootHandler().lazyInit();
    }

    public static RootUriHandler getRootHandler() {
        if (ROOT_HANDLER == null) {
            throw new RuntimeException("Router is not initialized: call Router.init first");
        }
        return ROOT_HANDLER;
    }

    public static void startUri(UriRequest request) {
        getRootHandler().startUri(request);
    }

    public static void startUri(Context context, String uri) {
        getRootHandler().startUri(new UriRequest(context, uri));
    }

    public static <I, T extends I> T getService(Class<I> clazz, String key) {
        return ServiceLoader.load(clazz).get(key);
    }

    public static <I, T extends I> List<T> getAllServices(Class<I> clazz) {
        return ServiceLoader.load(clazz).getAll();
    }

    public static <I, T extends I> Class<T> getServiceClass(Class<I> clazz, String key) {
        return ServiceLoader.load(clazz).getClass(key);
    }
}
