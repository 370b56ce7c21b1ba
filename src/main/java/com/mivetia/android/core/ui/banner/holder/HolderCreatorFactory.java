package com.mivetia.android.core.ui.banner.holder;

/**
 * Holder视图工厂
 */
public interface HolderCreatorFactory {

    /**
     * 创建Holder视图
     *
     * @return 新建的 Holder 实例 {@link BannerHolder}
     */
    BannerHolder createHolderCreator();
}
