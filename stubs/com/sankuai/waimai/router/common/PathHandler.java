// Stand-in for the router library (WMRouter): the routes of one scheme://host, path -> handler.
package com.sankuai.waimai.router.common;

import com.sankuai.waimai.router.activity.ActivityClassNameHandler;
import com.sankuai.waimai.router.activity.ActivityHandler;
import com.sankuai.waimai.router.components.UriSourceTools;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.UriResult;

import java.util.LinkedHashMap;
import java.util.Map;

public class PathHandler extends UriHandler {
    private final Map<String, UriHandler> mMap = new LinkedHashMap<>();

    /** target: a UriHandler, an activity class or its name, or a UriHandler class. */
    public void register(String path, Object target, boolean exported, UriInterceptor... interceptors) {
        UriHandler handler = toHandler(target);
        if (handler == null) {
            return;
        }
        if (!exported) {
            handler.addInterceptor(new NotExportedInterceptor());
        }
        handler.addInterceptors(interceptors);
        // A repeated path silently replaces the earlier handler here, while WMRouter's PathHandler
        // reports the duplicate through its debugger.
        mMap.put(appendSlash(path), handler);
    }

    public UriHandler getChild(String path) {
        return mMap.get(appendSlash(path));
    }

    static String appendSlash(String path) {
        if (path == null || path.isEmpty()) {
            return "/";
        }
        return path.startsWith("/") ? path : "/" + path;
    }

    private static UriHandler toHandler(Object target) {
        if (target instanceof UriHandler) {
            return (UriHandler) target;
        }
        if (target instanceof String) {
            return new ActivityClassNameHandler((String) target);
        }
        if (target instanceof Class) {
            Class<?> clazz = (Class<?>) target;
            if (android.app.Activity.class.isAssignableFrom(clazz)) {
                return new ActivityHandler(clazz);
            }
            if (UriHandler.class.isAssignableFrom(clazz)) {
                try {
                    return (UriHandler) clazz.newInstance();
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    @Override
    protected boolean shouldHandle(UriRequest request) {
        return getChild(request.getUri().getPath()) != null;
    }

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        getChild(request.getUri().getPath()).handle(request, callback);
    }

    static class NotExportedInterceptor implements UriInterceptor {
        @Override
        public void intercept(UriRequest request, UriCallback callback) {
            if (UriSourceTools.shouldHandle(request, false)) {
                callback.onNext();
            } else {
                callback.onComplete(UriResult.CODE_FORBIDDEN);
            }
        }
    }
}
