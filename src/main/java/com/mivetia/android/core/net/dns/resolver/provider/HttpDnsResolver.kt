/*
 * Queries an HTTP endpoint with the domain appended to a fixed URL, then parses the first response
 * line into a model whose IPs all share one TTL.
 */
package com.mivetia.android.core.net.dns.resolver.provider

import com.mivetia.android.core.net.dns.model.DomainModel
import com.mivetia.android.core.net.dns.model.IpModel
import com.mivetia.android.core.net.dns.resolver.DnsResolver
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

/**
 * 通过HTTP接口查询域名
 */
internal class HttpDnsResolver : DnsResolver {

    val url: String
        get() = "http://119.29.29.29/d?ttl=1&dn="

    override val priority: Int
        get() = 1

    override val isAvailable: Boolean
        get() = true

    override val name: String
        get() = "HttpPod"

    override fun resolve(domain: String): Pair<Boolean, DomainModel?> {
        var isException = false
        try {
            val realUrl = url + domain
            val request = Request.Builder().url(realUrl).build()
            // Only the first line of the body is read, and use closes the response afterwards.
            val result: String? = OkHttpClient().newCall(request).execute().use { response ->
                val stream = response.body()?.byteStream()
                BufferedReader(InputStreamReader(stream)).readLine()
            }
            result?.let {
                val reses = it.split(",")
                if (reses.size == 2) {
                    val ips = reses[0].split(";")
                    val expires: String = reses[1]
                    return Pair(
                        true,
                        DomainModel(domain, ArrayList(ips.map { ip -> IpModel(ip, ttl = expires.toInt()) }))
                    )
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // An I/O failure marks the attempt as not run, so the chain does not count it as
            // tried.
            isException = true
        }
        return Pair(!isException, null)
    }
}
