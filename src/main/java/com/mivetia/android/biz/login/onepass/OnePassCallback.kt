/*
 * Callback for a received one-pass token and for privacy-agreement changes.
 */
package com.mivetia.android.biz.login.onepass

interface OnePassCallback {
    fun onTokenReceived(token: String?)
    fun onPrivacyChanged(agreed: Boolean)
}
