package com.mivetia.android.biz.feed.community.player

import android.view.ViewGroup

/**
 * 自动播放代理类
 */
interface AutoPlayTarget {

    /**
     * 播放
     */
    fun play()

    /**
     * 停止播放
     */
    fun stop()

    /**
     * 看到的视图容器对象
     * 用于计算可见范围
     */
    fun getContainer(): ViewGroup?

}
