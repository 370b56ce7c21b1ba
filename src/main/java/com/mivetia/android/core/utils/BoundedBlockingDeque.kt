package com.mivetia.android.core.utils

import java.util.concurrent.LinkedBlockingDeque

/**
 * The default capacity makes it unbounded in practice.
 */
class BoundedBlockingDeque<T>(capacity: Int = Int.MAX_VALUE) : LinkedBlockingDeque<T>(capacity) {

    override val size: Int
        get() = super.size

    // Both take and poll remove from the tail, giving LIFO order
    override fun take(): T = takeLast()

    /**
     * A poll returns the newest element first, not the oldest.
     */
    override fun poll(): T? = pollLast()
}
