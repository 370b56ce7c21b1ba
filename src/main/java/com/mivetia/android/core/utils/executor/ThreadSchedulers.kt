package com.mivetia.android.core.utils.executor

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Both schedulers wrap ExecutorManager pools, so work posted here shares those pools' threads and
 * limits with any direct executor use.
 */
object ThreadSchedulers {

    @JvmStatic
    val ioScheduler: Scheduler = Schedulers.from(ExecutorManager.IO_THREAD_POOL_EXECUTOR)

    @JvmStatic
    val streamScheduler: Scheduler = Schedulers.from(ExecutorManager.INFO_STREAM_POOL_EXECUTOR)
}
