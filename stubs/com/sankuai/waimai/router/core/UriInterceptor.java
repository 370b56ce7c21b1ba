// Stand-in for the router library (WMRouter): runs before a handler; calls callback.onNext() to let
// the request go on or callback.onComplete(code) to end it.
package com.sankuai.waimai.router.core;

public interface UriInterceptor {
    void intercept(UriRequest request, UriCallback callback);
}
