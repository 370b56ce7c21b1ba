package com.mivetia.android.core.ui.banner.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * FileName: BannerHolder
 * Description: 轮播控件的 Item viewHolder 实现接口
 */
public interface BannerHolder<T> {

    /**
     * 创建新的 Holder 视图实例
     *
     * @param context   当前宿主
     * @param container Item 父布局
     * @return 新建的 Holder 视图实例
     */
    View createView(Context context, ViewGroup container);

    /**
     * 视图值绑定
     *
     * @param context  当前宿主
     * @param position Item 索引
     * @param data     所需的视图绑定数据
     */
    void bindView(Context context, int position, T data);
}
