package com.mivetia.android.mediator;

import android.content.Context;

/**
 * 跳转业务首页
 */
public interface MainActivityNavigator {
        /**
         * 跳转业务首页
         */
         void gotoMainActivity(Context context,String jumpPosition);
}
