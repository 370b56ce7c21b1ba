// Stand-in for the router library (WMRouter): a route to an activity class.
package com.sankuai.waimai.router.activity;

import android.content.Intent;

import com.sankuai.waimai.router.core.UriRequest;

public class ActivityHandler extends AbsActivityHandler {
    private final Class<?> mClazz;

    public ActivityHandler(Class<?> clazz) {
        mClazz = clazz;
    }

    @Override
    protected Intent createIntent(UriRequest request) {
        return new Intent(request.getContext(), mClazz);
    }
}
