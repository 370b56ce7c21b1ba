package com.mivetia.android.core.stat.o2o;

import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject;

/**
 * <pre>
 *      desc   : 曝光事件 监听
 * </pre>
 */
public interface ExposureListener {

    /**
     * 开始
     */
    void onExposureStart();

    /**
     * @param it 当前展示的内容
     */
    void onItemExposed(ViewObject<?> it);

    /**
     * 结束
     */
    void onExposureEnd();
}
