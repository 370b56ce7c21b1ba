package com.mivetia.android.core.net.dns.listener

import com.mivetia.android.core.net.dns.model.DomainModel

/**
 * Description dns解析回调
 *
 *
 */
interface DnsListener {
    /**
     * domain域名解析内容更新
     *
     * @param model
     */
    fun onResolved(appKey: String, model: DomainModel)

    /**
     * 域名解析状态改变
     *
     * @param domain      域名
     * @param isSuccess   状态，true成功失败
     */
    fun onStatusChanged(appKey: String, domain: String, isSuccess: Boolean)

    /**
     * 域名解析数据ready回调
     *
     * @param isSuccess true成功失败
     */
    fun onResultReady(appKey: String, isSuccess: Boolean)
}
