/*
 * Wraps the shared I/O and info-stream executors from ExecutorManager as RxJava schedulers, built
 * once and returned on every call.
 */
package com.mivetia.android.core.utils.executor

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

object ThreadSchedulers {

    private val ioScheduler: Scheduler = Schedulers.from(ExecutorManager.ioExecutor)

    private val streamScheduler: Scheduler = Schedulers.from(ExecutorManager.infoStreamExecutor)

    @JvmStatic
    fun getIoScheduler(): Scheduler = ioScheduler

    @JvmStatic
    fun getStreamScheduler(): Scheduler = streamScheduler
}
