// Stand-in for the router library (WMRouter): a handler or interceptor either passes the request on
// (onNext) or ends it with a result code (onComplete).
package com.sankuai.waimai.router.core;

public interface UriCallback extends UriResult {
    void onNext();

    void onComplete(int resultCode);
}
