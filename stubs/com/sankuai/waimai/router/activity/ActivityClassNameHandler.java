// Stand-in for the router library (WMRouter): a route to an activity named by its class name.
package com.sankuai.waimai.router.activity;

import android.content.Intent;

import com.sankuai.waimai.router.core.UriRequest;

public class ActivityClassNameHandler extends AbsActivityHandler {
    private final String mClassName;

    public ActivityClassNameHandler(String className) {
        mClassName = className;
    }

    @Override
    protected Intent createIntent(UriRequest request) {
        return new Intent().setClassName(request.getContext(), mClassName);
    }
}
