package com.xiaomi.bn.videoplayer.controller

/**
 * Implementations answer whether playback is currently allowed.
 */
interface PlayerInterceptor {
    fun isEnablePlay(): Boolean
}
