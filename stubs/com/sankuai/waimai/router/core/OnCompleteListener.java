// Stand-in for the router library (WMRouter): told how a started request ended.
package com.sankuai.waimai.router.core;

public interface OnCompleteListener extends UriResult {
    void onSuccess(UriRequest request);

    void onError(UriRequest request, int resultCode);
}
