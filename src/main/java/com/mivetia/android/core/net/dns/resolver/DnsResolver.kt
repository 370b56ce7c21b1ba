package com.mivetia.android.core.net.dns.resolver

import com.mivetia.android.core.net.dns.model.DomainModel

/**
 * 域名解析接口
 */
internal interface DnsResolver {

    /**
     * 解析优先级，越大越优先
     */
    val priority: Int

    /**
     * 此解析方式是否可用
     */
    val isAvailable: Boolean

    /**
     * 解析方式名称
     */
    val name: String

    /**
     * 解析方法
     * @return 解析结果(Pair<执行状态,模型>)
     */
    fun resolve(domain: String): Pair<Boolean, DomainModel?>
}
