// Stand-in for the router library (WMRouter): the usual root, holding one UriAnnotationHandler
// made by createUriAnnotationHandler (subclasses may return their own).
package com.sankuai.waimai.router.common;

import android.content.Context;

import com.sankuai.waimai.router.core.RootUriHandler;

public class DefaultRootUriHandler extends RootUriHandler {
    private final UriAnnotationHandler mUriAnnotationHandler;

    public DefaultRootUriHandler(Context context) {
        this(context, null, null);
    }

    public DefaultRootUriHandler(Context context, String defaultScheme, String defaultHost) {
        super(context);
        mUriAnnotationHandler = createUriAnnotationHandler(defaultScheme, defaultHost);
        // Only this child is added here. WMRouter's own root also adds page and regex handlers and
        // a start-uri fallback.
        addChildHandler(mUriAnnotationHandler, 200);
    }

    protected UriAnnotationHandler createUriAnnotationHandler(String defaultScheme, String defaultHost) {
        return new UriAnnotationHandler(defaultScheme, defaultHost);
    }

    public UriAnnotationHandler getUriAnnotationHandler() {
        return mUriAnnotationHandler;
    }

    @Override
    public void lazyInit() {
        mUriAnnotationHandler.lazyInit();
    }
}
