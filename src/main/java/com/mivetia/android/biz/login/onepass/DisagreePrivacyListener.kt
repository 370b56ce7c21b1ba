/*
 * Answers the SDK's disagree-privacy query with the current shared agreement flag.
 */
package com.mivetia.android.biz.login.onepass

import com.netease.nis.quicklogin.listener.LoginListener
import kotlin.jvm.internal.Ref

internal class DisagreePrivacyListener constructor(private val agreed: Ref.BooleanRef) : LoginListener() {
    override fun onDisagreePrivacy(): Boolean {
        return agreed.element
    }
}
