/*
 * Resolves a domain through the system resolver with InetAddress.getAllByName, optionally bounded
 * by a coroutine timeout, and turns every returned address into an IpModel built from the address
 * alone.
 */
package com.mivetia.android.core.net.dns.resolver.provider

import com.mivetia.android.core.net.dns.model.DomainModel
import com.mivetia.android.core.net.dns.model.IpModel
import com.mivetia.android.core.net.dns.resolver.DnsResolver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import java.net.InetAddress

/**
 * 本地DNS查询(系统默认配置)
 */
internal class LocalDnsResolver(private val timeoutMillis: Long = 0) : DnsResolver {

    override val priority: Int
        get() = 3

    override val isAvailable: Boolean
        get() = true

    override val name: String
        get() = "LocalDns"

    override fun resolve(domain: String): Pair<Boolean, DomainModel?> {
        var isException = false
        try {
            var ipArray = arrayOf<InetAddress>()
            // 可设置超时
            if (timeoutMillis > 0) {
                runBlocking {
                    withTimeout(timeoutMillis) {
                        ipArray = CoroutineScope(Dispatchers.IO).async {
                            InetAddress.getAllByName(domain)
                        }.await()
                    }
                }
            } else {
                // A zero or negative timeout does a plain blocking lookup on the calling thread.
                ipArray = InetAddress.getAllByName(domain)
            }
            val ips: Array<String?> = Array(ipArray.size) {
                return@Array ipArray[it].hostAddress
            }
            // An empty address list returns (true, null), meaning the lookup ran but gave nothing.
            if (ips.isNotEmpty()) {
                return Pair(true, DomainModel(domain, ArrayList(ips.map { IpModel(it!!) })))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            isException = true
        }
        return Pair(!isException, null)
    }
}
