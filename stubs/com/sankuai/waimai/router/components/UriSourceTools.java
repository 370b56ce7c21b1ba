// Stand-in for the router library (WMRouter): where a request comes from; a route not exported
// refuses requests from outside the app.
package com.sankuai.waimai.router.components;

import com.sankuai.waimai.router.core.UriRequest;

public class UriSourceTools {
    public static final int FROM_INVALID = 0;
    public static final int FROM_EXTERNAL = 1;
    public static final int FROM_INTERNAL = 2;
    public static final int FROM_WEBVIEW = 3;
    public static final int FROM_PUSH = 4;

    public static int getSource(UriRequest request, int defaultSource) {
        return request.getIntField(UriRequest.FIELD_FROM, defaultSource);
    }

    public static boolean shouldHandle(UriRequest request, boolean exported) {
        return exported || getSource(request, FROM_INTERNAL) != FROM_EXTERNAL;
    }
}
