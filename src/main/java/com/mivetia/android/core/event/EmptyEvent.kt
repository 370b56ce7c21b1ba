package com.mivetia.android.core.event

import com.mivetia.android.core.event2.Event

/**
 * 带有标志tag的空事件
 */
class EmptyEvent : Event(3)
