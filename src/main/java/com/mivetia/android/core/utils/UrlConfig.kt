/*
 * Builds web page URLs from an environment-dependent base. getHost is evaluated on each call, but
 * the URL fields capture its result once when the object initializes.
 */
package com.mivetia.android.core.utils

import android.net.Uri
import java.util.Collections
import kotlin.jvm.JvmStatic

object UrlConfig {

    /**
     * Returns the https production base only when both TestEnvUtils checks are false. Otherwise it
     * returns the http dev base.
     */
    @JvmStatic
    fun getHost(): String = "https://www.videoshare.example".takeIf {
        !TestEnvUtils.isTestFlagThree() && !TestEnvUtils.isTestEnv()
    } ?: "http://dev.videoshare.example"

    @JvmField
    val HOST: String = Uri.parse(getHost()).host ?: "www.videoshare.example"

    val privacyUrl = getHost() + "/#/setting/privacy"

    val agreementUrl = getHost() + "/#/setting/agreement"

    val helpUrl = getHost() + "/#/setting/help/"

    val debugUrl = "${getHost()}/#/debug/"

    val goodbyeUrl = getHost() + "/goodbye/"

    /**
     * Ends with videoId=, so appended text becomes that query value.
     */
    @JvmField
    val shareUrl = getHost() + "/share/#/?videoId="

    // 安全可信域名表
    @JvmField
    val trustedHosts: List<String> = Collections.unmodifiableList(
        listOf(
            "browser.miui.com", "10.38.164.94",
            "www.videoshare.example", "dev.videoshare.example"
        )
    )

    @JvmField
    val allowedHosts = Collections.unmodifiableList(
        listOf("dev.videoshare.example", "www.videoshare.example", "test.browser.miui.com")
    )
}
