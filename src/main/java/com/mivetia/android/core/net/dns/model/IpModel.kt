/*
 * Holds one resolved address plus its port, TTL and ranking fields. The one-argument constructor
 * leaves every other field at its default.
 */
package com.mivetia.android.core.net.dns.model

/**
 * Description ip Model
 */
data class IpModel(
    var ip: String = "",
    var port: Int = 80,
    var ttl: Int = 60,
    var priority: Int = 0,
    var rtt: Int = 0,
    var grade: Int = 0
) {

    /**
     * 仅用作不需要使用其他参数的场合
     *
     * @param ip
     */
    constructor(ip: String) : this() {
        this.ip = ip
    }
}
