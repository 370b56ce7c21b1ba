/*
 * Exposes an AutoDispose scope that implementers' subscriptions can be bound to.
 */
package com.mivetia.android.biz.feed.comment.lifecycle

import autodispose2.ScopeProvider

/**
 * 生命周期持有者
 */
interface LifecycleHolder<T> {
    val lifecycleProvider:ScopeProvider
}
