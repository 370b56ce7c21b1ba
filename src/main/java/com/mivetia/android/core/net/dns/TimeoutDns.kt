/*
 * Implements OkHttp's Dns by running the blocking system lookup on the IO dispatcher while the
 * calling thread waits in runBlocking, bounded by timeoutMillis. Every failure, including a null
 * hostname or a timeout, reaches the caller as UnknownHostException, with the underlying error
 * attached as cause where there is one.
 */
package com.mivetia.android.core.net.dns

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.Dns
import java.net.InetAddress
import java.net.UnknownHostException

/**
 * 用于对解析域名 ip 的操作进行超时时间限制。
 */
class TimeoutDns(
    private val timeoutMillis: Long = 10 * 1000L
) : Dns {
    override fun lookup(hostname: String?): List<InetAddress> {
        if (hostname == null) {
            throw UnknownHostException("hostname == null")
        }

        // 协程中的异常交给 ExceptionHandler 直接重新抛出，再由外层统一转换为 UnknownHostException。
        return try {
            runBlocking(ExceptionHandler()) {
                var dns: List<InetAddress> = ArrayList()

                // 设置了协程的执行超时时间限制，如果协程超时，withTimeout 方法会触发一个 CancellationException。
                val deferred = CoroutineScope(Dispatchers.IO).async {
                    // InetAddress.getAllByName(hostname) 触发域名解析，返回一组与域名对应的 IP 地址。
                    InetAddress.getAllByName(hostname).toList()
                }
                // On expiry withTimeout throws TimeoutCancellationException and abandons the
                // await; the async job lives in its own CoroutineScope, not as a child of
                // runBlocking, so getAllByName is not cancelled and may keep its IO thread busy
                // until the system resolver returns.
                withTimeout(timeoutMillis) {
                    dns = deferred.await()
                }
                dns
            }
        } catch (e: Throwable) { // CancellationException 继承于 IllegalStateException，继承于 Exception。
            val unknownHostException =
                UnknownHostException("Broken system behaviour for dns lookup of $hostname, timeOut: $timeoutMillis")
            // Keeps the original error, such as the timeout or a resolver failure, reachable
            // through getCause; with the default limit the message reads "timeOut: 10000".
            unknownHostException.initCause(e)
            throw unknownHostException
        }
    }

    /**
     * 协程异常处理器，直接重新抛出异常。
     */
    private class ExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) = throw exception
    }
}
