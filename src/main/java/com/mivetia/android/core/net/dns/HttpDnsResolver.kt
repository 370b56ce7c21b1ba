package com.mivetia.android.core.net.dns

import java.net.InetAddress

import okhttp3.Dns

/**
 * DNS 解析适配器，实现 OkHttp 的 [Dns] 接口。
 *
 * 自定义 OkHttpClient 时注入：
 * ```kotlin
 * OkHttpClient.Builder().dns(HttpDnsResolver())
 * ```
 *
 * 解析顺序：
 * 1. [DnsManager.resolveAddresses] — 走 HTTP DNS 解析，仅处理 watched 域名。
 * 2. [TimeoutDns] — 回退解析，带超时。
 *
 * @param systemDnsTimeoutMillis 回退解析超时（毫秒），默认 10_000。
 */
class HttpDnsResolver(
    systemDnsTimeoutMillis: Long = 10_000L
) : Dns {

    /**
     * Built once per resolver, so every fallback lookup shares the same timeout.
     */
    private val resolver = TimeoutDns(systemDnsTimeoutMillis)

    override fun lookup(hostname: String): List<InetAddress> {
        // 非 watched 域名的 resolveAddresses 返回 null，此时走回退解析
        val result = DnsManager.resolveAddresses(hostname)
        // An empty list is treated like null, so a watched host whose IPs were all filtered still
        // falls back to the timed lookup.
        if (result != null && result.isNotEmpty()) {
            return result
        }
        return resolver.lookup(hostname)
    }

}
