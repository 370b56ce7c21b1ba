// Stand-in for the router library (WMRouter): routes by scheme://host and path; an empty scheme or
// host stands for the handler's default one. Its route tables are the IUriAnnotationInit services.
package com.sankuai.waimai.router.common;

import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.UriRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UriAnnotationHandler extends UriHandler {
    private final Map<String, PathHandler> mMap = new HashMap<>();
    private final String mDefaultScheme;
    private final String mDefaultHost;
    private boolean mInitDone;

    public UriAnnotationHandler(String defaultScheme, String defaultHost) {
        mDefaultScheme = defaultScheme == null ? "" : defaultScheme;
        mDefaultHost = defaultHost == null ? "" : defaultHost;
    }

    public void register(String scheme, String host, String path, Object handler, boolean exported,
                         UriInterceptor... interceptors) {
        if (scheme == null || scheme.isEmpty()) {
            scheme = mDefaultScheme;
        }
        if (host == null || host.isEmpty()) {
            host = mDefaultHost;
        }
        String schemeHost = scheme.toLowerCase() + "://" + host.toLowerCase();
        PathHandler pathHandler = mMap.get(schemeHost);
        if (pathHandler == null) {
            pathHandler = new PathHandler();
            mMap.put(schemeHost, pathHandler);
        }
        pathHandler.register(path, handler, exported, interceptors);
    }

    public PathHandler getPathHandler(UriRequest request) {
        return mMap.get(request.schemeHost());
    }

    public synchronized void lazyInit() {
        if (mInitDone) {
            return;
        }
        mInitDone = true;
        List<IUriAnnotationInit> tables = Router.getAllServices(IUriAnnotationInit.class);
        for (IUriAnnotationInit table : tables) {
            table.init(this);
        }
    }

    @Override
    protected boolean shouldHandle(UriRequest request) {
        return getPathHandler(request) != null;
    }

    @Override
    public void handle(UriRequest request, UriCallback callback) {
        lazyInit();
        super.handle(request, callback);
    }

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        getPathHandler(request).handle(request, callback);
    }
}
