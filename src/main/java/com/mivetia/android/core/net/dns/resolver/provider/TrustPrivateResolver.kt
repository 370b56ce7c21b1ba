/*
 * Looks the domain up among the trust store's fallback models; the flag is true only when a model
 * is found, so a missing store or entry counts as not tried in the chain.
 */
package com.mivetia.android.core.net.dns.resolver.provider

import com.mivetia.android.core.net.dns.DnsManager
import com.mivetia.android.core.net.dns.model.DomainModel
import com.mivetia.android.core.net.dns.resolver.DnsResolver

/**
 * 可信私有解析
 */
internal class TrustPrivateResolver : DnsResolver {

    override val priority: Int
        get() = 2

    override val isAvailable: Boolean
        get() = true

    override val name: String
        get() = "trust_private"
    
    override fun resolve(domain: String): Pair<Boolean, DomainModel?> {
        val domainModel = DnsManager.getTrustStore()?.getFallbackModel(domain)
        return Pair(domainModel != null, domainModel)
    }
}
