/*
 * Caches host-to-DomainModel entries in a concurrent in-memory map backed by MMKV, where each is
 * stored as JSON under "dm_" plus the host. Reads check memory first, then parse the stored JSON,
 * sort its IPs by ascending rtt and promote the result into memory. Writes update both layers, and
 * models with no IPs are never cached.
 */
package com.mivetia.android.core.net.dns.cache

import android.text.TextUtils
import com.tencent.mmkv.MMKV
import com.xiaomi.bn.utils.coreutils.JsonUtils
import com.mivetia.android.core.net.dns.model.DomainModel
import com.mivetia.android.core.net.dns.model.IpModel
import com.mivetia.android.core.utils.storage.MmkvPrefs
import java.util.Comparator
import java.util.concurrent.ConcurrentHashMap

/**
 * 缓存域名解析的结果，内存缓存之外同时持久化到 MMKV。
 */
object DnsCache {
    // reqHostName -> DomainModel
    private val domainCache = ConcurrentHashMap<String, DomainModel>()
    private val prefs: MMKV = MmkvPrefs.getMmkv("pref_dns")

    fun getDomainModel(domain: String): DomainModel? {
        var model = domainCache[domain]
        if (model == null) {
            val modelString = prefs.getString("dm_$domain", "")
            if (!TextUtils.isEmpty(modelString)) {
                try {
                    // A parse failure is swallowed, leaving model null, so the caller sees the
                    // same result as for a host that was never stored.
                    model = JsonUtils.fromJson(modelString, DomainModel::class.java)
                } catch (e: Exception) {

                }
            }
            model?.let { it ->
                if (it.ips.size > 1) {
                    // Sorts the list in place, so rtts 120 and 40 are reordered to 40 then 120.
                    it.ips.sortWith(RttComparator())
                }
                putInCache(domain, it)
            }
        }
        return model
    }

    fun saveDomainModel(model: DomainModel?) {
        model?.let { it ->
            if (it.ips.isNotEmpty()) {
                prefs.putString("dm_${it.host}", JsonUtils.toJson(it))
                // The entry is keyed by model.host, so later lookups must pass that same host
                // string to find it.
                putInCache(it.host, it)
            }
        }
    }

    fun removeDomain(domain: String) {
        prefs.remove("dm_$domain")
        domainCache.remove(domain)
    }

    private fun putInCache(domain: String, model: DomainModel) {
        if (model.ips.isEmpty()) {
            return
        }
        domainCache[domain] = model
    }

    private class RttComparator<T> : Comparator<T> {
        override fun compare(o: T, o1: T): Int {
            return compareValues((o as IpModel).rtt, (o1 as IpModel).rtt)
        }
    }
}
