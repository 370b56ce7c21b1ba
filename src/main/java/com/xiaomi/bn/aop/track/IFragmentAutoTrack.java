package com.xiaomi.bn.aop.track;

/**
 * 用于自动埋点 Fragment 类实现此接口，如果需要自定义 Fragment 标题可通过实现 {@link #getFragmentTitle()} 实现。
 */
public interface IFragmentAutoTrack {
    /**
     * 设置 Fragment 页面标题
     *
     * @return Fragment 页面标题
     */
    String getFragmentTitle();

    /**
     * 设置 Fragment 页面额外属性
     *
     * @return Fragment 页面额外属性
     */
    String getFragmentTrackEx();
}
