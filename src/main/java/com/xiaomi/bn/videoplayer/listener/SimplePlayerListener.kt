package com.xiaomi.bn.videoplayer.listener

/**
 * A listener that can be used as it is or extended; every callback keeps ListenerAdapter's body.
 */
open class SimplePlayerListener : ListenerAdapter()
