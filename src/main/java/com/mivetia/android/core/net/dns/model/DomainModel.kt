/*
 * Holds one host with its resolved addresses. It compares two such records by host and by the set
 * of ip strings only, so port, TTL and ranking fields do not affect the result.
 */
package com.mivetia.android.core.net.dns.model

/**
 * Description 域名解析的domain model
 *
 */
data class DomainModel(

    var host: String,
    var ips: ArrayList<IpModel>
) {
    override fun toString(): String {
        return "DomainModel(host=$host, ips=$ips)"
    }


    fun same(model: DomainModel?): Boolean {
        // Data-class equality covers host and the whole IpModel list, so equal objects skip the
        // ip-only comparison.
        if (this == model) {
            return true
        }
        if (model == null) {
            return false
        }
        if (host != model.host) {
            return false
        }
        val ipset1 = ArrayList<String>()
        for (ipModel in ips) {
            ipset1.add(ipModel.ip)
        }
        val ipset2 = ArrayList<String>()
        for (ipModel in model.ips) {
            ipset2.add(ipModel.ip)
        }
        // Order is ignored: with equal sizes and mutual containment, [a, b] matches [b, a].
        if (ipset1.size != ipset2.size)
            return false
        else if (ipset1.containsAll(ipset2) && ipset2.containsAll(ipset1))
            return true
        return false
    }
}
