package com.xiaomi.bn.videoplayer.controller

/**
 * Implementations answer whether a start must be held back (true) or may go on (false).
 */
interface PlayerInterceptor {
    fun shouldIntercept(): Boolean
}
