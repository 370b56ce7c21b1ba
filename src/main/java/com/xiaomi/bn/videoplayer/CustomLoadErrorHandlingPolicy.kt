package com.xiaomi.bn.videoplayer

import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.xiaomi.bn.utils.logger.LogManager
import java.io.IOException

class CustomLoadErrorHandlingPolicy(minRetryCount: Int, private val fastRetry: Boolean) : DefaultLoadErrorHandlingPolicy(minRetryCount) {

    override fun getRetryDelayMsFor(dataType: Int, loadDurationMs: Long, exception: IOException?, errorCount: Int): Long {
        LogManager.error("CustomLoadErrorHandlingPolicy # getRetryDelayMsFor : $exception")
        exception?.printStackTrace()
        // Every load error is logged with its stack trace before the delay is chosen.
        return when (exception) {
            // HTTP failures are retried after a fixed short delay
            is HttpDataSource.HttpDataSourceException -> {
                // HTTP errors use 0 ms when fastRetry is set and 100 ms otherwise, ignoring
                // errorCount, so the delay never grows with repeated failures.
                if (fastRetry) 0 else 100
            }
            else -> super.getRetryDelayMsFor(dataType, loadDurationMs, exception, errorCount)
        }
    }

    override fun getMinimumLoadableRetryCount(dataType: Int): Int {
        return super.getMinimumLoadableRetryCount(dataType)
    }
}
