/*
 * Decides how long to wait before retrying a failed load. HTTP data source failures get a fixed
 * delay set by the fastRetry flag. Every other error, and the minimum retry count, is left to the
 * default policy this class extends.
 */
package com.xiaomi.bn.videoplayer

import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy.LoadErrorInfo
import com.xiaomi.bn.utils.logger.LogManager

class CustomLoadErrorHandlingPolicy(minRetryCount: Int, private val fastRetry: Boolean) : DefaultLoadErrorHandlingPolicy(minRetryCount) {

    override fun getRetryDelayMsFor(loadErrorInfo: LoadErrorInfo): Long {
        val exception = loadErrorInfo.exception
        LogManager.error("CustomLoadErrorHandlingPolicy # getRetryDelayMsFor : $exception")
        exception?.printStackTrace()
        return when (exception) {
            // HTTP failures are retried after a fixed short delay
            is HttpDataSource.HttpDataSourceException -> {
                // With fastRetry true the retry starts at once (0 ms); otherwise it waits 100 ms.
                if (fastRetry) 0 else 100
            }
            else -> super.getRetryDelayMsFor(loadErrorInfo)
        }
    }

    override fun getMinimumLoadableRetryCount(dataType: Int): Int {
        return super.getMinimumLoadableRetryCount(dataType)
    }
}
