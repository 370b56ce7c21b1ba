package com.mivetia.android.mediator;

import com.mivetia.android.core.stat.o2o.ExposureListener;
import com.mivetia.android.core.ui.common_recycler_layout.CommonRecyclerLayout;

/**
 * 埋点上报（暴露）
 */
public interface DotExposureReporter {

    /**
     * 分发webview曝光数据
     * @param fromPage 来源页面
     * @param webPage  跳往页面
     */
    void dotWebViewExpose(String fromPage, String webPage);

    /**
     * 信息流页面列表曝光
     * @param pageId
     * @param webPage
     */
    void dotMessageExpose(String pageId, String webPage);


    /**
     * 获取 OTO 业务 需要注册的曝光埋点
     * @param recyclerLayout
     * @param pageID
     * @param moduleId
     */
    ExposureListener getListDotHandler(CommonRecyclerLayout recyclerLayout, String pageID, String moduleId);
}
