/*
 * Resolves a domain by walking a fixed list of resolvers, sorted once at startup by descending
 * priority, and stopping at the first resolver that reports it tried and returns a non-null model.
 * Resolvers that are not available are skipped, and the state tracker is told which resolver
 * answered, or "None".
 */
package com.mivetia.android.core.net.dns.resolver

import com.xiaomi.bn.utils.logger.LogManager
import com.mivetia.android.core.net.dns.DnsManager
import com.mivetia.android.core.net.dns.model.DomainModel
import com.mivetia.android.core.net.dns.resolver.provider.HttpDnsResolver
import com.mivetia.android.core.net.dns.resolver.provider.LocalDnsResolver
import com.mivetia.android.core.net.dns.resolver.provider.TrustPrivateResolver
import com.mivetia.android.core.net.dns.resolver.provider.UdpDns

/**
 * 域名解析管理，调用固定的解析链
 */
internal object ResolverChain {

    private val resolvers: MutableList<DnsResolver> = mutableListOf()

    init {
        resolvers.add(HttpDnsResolver())
        resolvers.add(UdpDns())
        resolvers.add(LocalDnsResolver(3000L))
        resolvers.add(TrustPrivateResolver())
        // The sort is stable, so the order the resolvers are added only decides between equal
        // priorities.
        sortResolvers()
    }

    /**
     * 按照优化级降序排列
     */
    private fun sortResolvers() {
        resolvers.sortWith(PriorityComparator)
    }

    /**
     * 通过可用的解析链解析
     * @return Pair<是否解析过, 解析结果>
     */
    fun resolve(domain: String): Pair<Boolean, DomainModel?> {
        // If no resolver is available, the loop never runs, so the result is (false, null).
        var result: Pair<Boolean, DomainModel?> = Pair(true, null)
        var isTried = false
        var usedResolverName = "None"
        for (resolver in resolvers) {
            if (!resolver.isAvailable) continue
            result = resolver.resolve(domain)
            // Once any resolver reports trying, this stays true even if later ones fail.
            isTried = isTried || result.first
            LogManager.debug("use ${resolver.name} to fetch, result: $result")

            // 有结果即返回
            if (!result.first || result.second == null) continue
            usedResolverName = resolver.name
            break
        }
        DnsManager.getStateTracker()?.onStatusChanged(usedResolverName, domain, isTried)
        return Pair(isTried, result.second)
    }


    /**
     * 解析器优先级比较器
     */
    private object PriorityComparator : Comparator<DnsResolver?> {
        /**
         * For priorities 5 and 2, compare(5, 2) = 2 - 5 = -3, so the higher priority sorts first.
         */
        override fun compare(a: DnsResolver?, b: DnsResolver?): Int =
            if (a != null && b != null) b.priority - a.priority else 0
    }
}
