package com.mivetia.android.core.net.dns

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.xiaomi.bn.utils.coreutils.NetworkUtils
import com.xiaomi.bn.utils.logger.LogManager
import com.mivetia.android.core.net.dns.listener.DnsListener
import com.mivetia.android.core.net.dns.cache.DnsCache
import com.mivetia.android.core.net.dns.model.DomainModel
import com.mivetia.android.core.net.dns.model.IpModel
import com.mivetia.android.core.net.dns.resolver.ResolverChain

import io.reactivex.rxjava3.functions.Consumer

import java.lang.ref.SoftReference
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * DNS 管理器，负责域名解析、缓存管理和网络状态变化响应。
 *
 * 特性：
 * 1. 自动监听网络状态变化，触发 DNS 刷新。
 * 2. 支持 HTTP 代理检测，代理环境下自动降级为系统 DNS 解析。
 * 3. 支持外部信任存储（DnsTrustStore）校验解析结果，并在结果可疑时降级。
 * 4. 统一管理解析结果回调和状态追踪（DnsListener）。
 */
object DnsManager {

    private const val TAG = "DnsManager"

    /**
     * DNS 解析状态监听器，用于接收域名解析的中间状态和最终结果；默认为 null（不通报）。
     */
    private var stateTracker: DnsListener? = null

    /**
     * 外部信任存储接口。
     * 提供：已信任的域名缓存、域名白名单校验、可疑 IP 降级模型。
     */
    interface DnsTrustStore {
        /** 获取可信的域名解析模型（跳过网络解析）。*/
        fun getTrustedModel(host: String): DomainModel?
        /** 判断域名 + IP 组合是否在白名单中。*/
        fun isValidIp(host: String, ip: String): Boolean
        /** 当解析结果可疑（疑似 DNS 劫持）时，返回降级的现成域名模型。*/
        fun getFallbackModel(host: String): DomainModel?
    }

    /** 信任存储回调，默认为 null（不进行额外校验）。*/
    private var trustStore: DnsTrustStore? = null

    /** 已监听的域名列表，用于网络切换时批量刷新 DNS 缓存。*/
    private val watchedDomains: CopyOnWriteArrayList<String> = CopyOnWriteArrayList()

    /**
     * 域名变更监听列表。
     * Pair 中 first 为域名，second 为持有该域名回调的 SoftReference 软引用，
     * 避免因持有回调强引用而导致内存泄漏。
     */
    private val domainChangeListeners: CopyOnWriteArrayList<Pair<String, SoftReference<Consumer<Pair<Boolean, DomainModel?>>>>> =
        CopyOnWriteArrayList()

    /** DNS 刷新任务，用于避免重复提交刷新。*/
    private var refreshJob: Job? = null

    /**
     * 网络状态变化广播接收器。
     * 收到广播且网络已连接时触发 DNS 缓存刷新。
     */
    private val networkReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts while offline are ignored so the refresh does not resolve against no
            // network.
            if (!NetworkUtils.isConnected()) return
            scheduleRefresh()
        }
    }

    /**
     * 解析域名，返回符合条件的 IP 列表。
     *
     * @param host        目标域名。
     * @param resolveOnly true 时缓存未命中会发起网络解析，false 时只从缓存读取。
     * @return 解析到的 IP 地址列表，解析失败或无结果时返回 null。
     */
    fun resolveAddresses(host: String, resolveOnly: Boolean = false): List<InetAddress>? {
        val resolveToModel: DomainModel? = resolveDomainModel(host, resolveOnly)
        // A model with an empty IP list gives an empty list, not null; addresses that fail to
        // parse are dropped and may also leave it empty.
        resolveToModel?.ips?.let { ips ->
            ips.mapNotNull {
                try {
                    // 把 IP 字符串转换为 InetAddress，无效地址忽略
                    InetAddress.getByName(it.ip)
                } catch (e: Exception) {
                    null
                }
            }.run {
                // 返回有效的InetAddress列表
                LogManager.debug(TAG, "use http dns, domain: $host")
                return this
            }
        }

        // 没找到 IP 地址
        return null
    }

    /**
     * 解析域名并返回 DomainModel（包含 IP 列表及 RTT 信息）。
     *
     * 处理顺序：
     * 1. 检查外部信任存储，命中则直接返回。
     * 2. 检查是否为已监听域名且无 HTTP 代理，否则返回 null（走系统 DNS）。
     * 3. 从本地缓存读取；无缓存且 resolveOnly=true 时发起实际网络解析。
     * 4. 过滤没有达标的 IP（RTT 超时标记为 9999），并验证 IP 是否通过信任存储。
     * 5. 若信任存储判定为可疑结果（疑似劫持），通报 stateTracker 并降级。
     *
     * @param host        目标域名。
     * @param resolveOnly true 时缓存未命中会发起网络解析，false 时只读缓存。
     * @return 解析结果 DomainModel，解析失败或无结果时返回 null（走系统 DNS）。
     */
    fun resolveDomainModel(host: String, resolveOnly: Boolean): DomainModel? {
        // 信任存储：命中直接返回
        trustStore?.getTrustedModel(host)?.let {
            LogManager.debug(TAG, "get trust domainModel: $it")
            return it
        }
        var result: DomainModel? = null
        // 只有监听的域名才走dns，否则走系统dns
        if (isWatched(host) && !isHttpProxyConfigured()) {
            var domainModel = DnsCache.getDomainModel(host)
            // 缓存未命中且允许网络解析
            if (domainModel == null && resolveOnly) {
                // A failed network resolve may give null here, and that null is still passed to
                // saveDomainModel.
                domainModel = ResolverChain.resolve(host).second
                DnsCache.saveDomainModel(domainModel)
            }
            val ipList = domainModel?.ips
            result = if (domainModel == null || ipList.isNullOrEmpty()) {
                // 解析失败，使用降级模型
                trustStore?.getFallbackModel(host)
            } else {
                // 异常ip过滤
                filterReachableIps(domainModel.ips)
                // 校验ip是否有效
                if (trustStore != null) {
                    // 查看host对应的是否有效
                    var isValidIp = true
                    // The loop stops at the first IP the trust store accepts, so one trusted IP is
                    // enough to keep the whole model. With an empty list after filtering,
                    // isValidIp stays true and no fallback is taken.
                    for (ipModel in domainModel.ips) {
                        isValidIp = trustStore!!.isValidIp(host, ipModel.ip)
                        if (isValidIp) {
                            LogManager.debug(TAG, "check valid ip is true, domain: $domainModel")
                            break // 找到有效ip，停止循环
                        }
                    }
                    if (!isValidIp) {
                        LogManager.error(TAG, "!! Happen dns hijack: $domainModel")
                        // The suspect model is reported before being replaced, so the listener
                        // sees the rejected IPs rather than the fallback.
                        stateTracker?.onResolved(host, domainModel)
                        // 普通域名解析有问题先用fallbackModel降级
                        domainModel = trustStore?.getFallbackModel(host)
                    }
                }
                domainModel
            }
            LogManager.debug(TAG, "domainModel: $result")
            // Reports success only when a non-empty IP list is returned; a null fallback counts as
            // failure. Unwatched or proxied hosts never reach this call.
            stateTracker?.onResultReady(host, result != null && !result.ips.isNullOrEmpty())
        }
        return result
    }

    fun getStateTracker(): DnsListener? {
        return stateTracker;
    }

    fun getTrustStore(): DnsTrustStore? {
        return trustStore;
    }
    /**
     * 过滤 IP 列表，移除 RTT 为无效值（9999，即 Ping 超时）的地址。
     *
     * @param ips 待过滤的 IP 列表。
     * @return 过滤后的 IP 列表。
     */
    private fun filterReachableIps(ips: ArrayList<IpModel>): ArrayList<IpModel> {
        val iterator: MutableIterator<IpModel> = ips.iterator()
        while (iterator.hasNext()) {
            // The list is changed in place, so the caller's domainModel.ips shrinks too; the
            // return value is not needed by resolveDomainModel.
            if (9999 == iterator.next().rtt) {
                iterator.remove()
            }
        }
        return ips
    }

    /**
     * 判断该域名是否已纳入 DNS 管理范围。
     *
     * @param host 待检查的域名。
     * @return true 表示该域名受 DNS 管理，false 表示不受管理（走系统 DNS）。
     */
    fun isWatched(host: String): Boolean {
        return watchedDomains.contains(host)
    }

    /**
     * 安排 DNS 缓存刷新任务。
     * 若当前已存在正在执行的刷新任务，则直接复用，不重复创建。
     * 对已监听的域名依次重新从网络解析最新 DNS 结果，
     * 遇到与缓存中结果相同的域名即结束本轮刷新；
     * 否则更新缓存并通知所有相关域名变更接收器。
     */
    private fun scheduleRefresh() {
        if (watchedDomains.size > 0) {
            val job = refreshJob
            // 已有刷新任务正在执行，直接返回（防止重复提交）
            if (job?.isActive == true) {
                return
            }
            // 在 GlobalScope 中重新解析所有已监听域名
            refreshJob = GlobalScope.launch {
                for (host in watchedDomains) {
                    val pair = ResolverChain.resolve(host)
                    val newModel = pair.second
                    val currentModel = DnsCache.getDomainModel(host)
                    LogManager.debug(TAG, "newModel: $newModel preModel: $currentModel")
                    // 新旧结果相同，结束本轮刷新
                    if (newModel != null && newModel.same(currentModel)) {
                        break
                    }
                    // The cache is touched only when the resolver flags the result as usable;
                    // listeners are notified either way with the same pair.
                    if (pair.first) {
                        if (newModel == null) {
                            // 刷新后解析失败，从缓存移除该域名
                            DnsCache.removeDomain(host)
                        } else {
                            DnsCache.saveDomainModel(newModel)
                        }
                    }
                    // 通知所有关注该域名的软引用接收器
                    for (listener in domainChangeListeners) {
                        if (listener.first == host) {
                            // A collected SoftReference yields null and is skipped; its entry
                            // stays in the list.
                            listener.second.get()?.accept(pair)
                        }
                    }
                }
            }
        }
    }

    /**
     * 检测当前系统是否配置了 HTTP 代理。
     * 通过读取系统属性 http.proxyHost 和 http.proxyPort 判断，
     * 若 host 存在且端口不为 -1（未设置时视为 -1）则视为代理已配置。
     *
     * @return true 表示当前存在 HTTP 代理配置。
     */
    private fun isHttpProxyConfigured(): Boolean {
        val host = System.getProperty("http.proxyHost")
        val port = System.getProperty("http.proxyPort")
        // A port value that is not a number makes toInt throw here.
        val portNumber = (port ?: "-1").toInt()
        return host != null && portNumber != -1
    }
}
