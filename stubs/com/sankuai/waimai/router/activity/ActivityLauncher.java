// Stand-in for the router library (WMRouter): the request fields an activity route reads.
package com.sankuai.waimai.router.activity;

public interface ActivityLauncher {
    String FIELD_INTENT_EXTRA = "com.sankuai.waimai.router.activity.intent_extra";
    String FIELD_START_ACTIVITY_FLAGS = "com.sankuai.waimai.router.activity.flags";
    String FIELD_START_ACTIVITY_ANIMATION = "com.sankuai.waimai.router.activity.animation";
    String FIELD_REQUEST_CODE = "com.sankuai.waimai.router.activity.request_code";
    String FIELD_LIMIT_PACKAGE = "com.sankuai.waimai.router.activity.limit_package";
    String FIELD_TRY_START_URI = "com.sankuai.waimai.router.activity.try_start_uri";
}
