/*
 * Exposes one app-wide flag to other modules. @JvmStatic lets Java call isPrivacyAgreed without
 * INSTANCE.
 */
package com.mivetia.android.mediator.app

import com.mivetia.android.core.prefs.ProtocolDialogHelper

/**
 * App-wide state other modules ask about: whether the user agreed to the privacy terms, which
 * happens in the protocol dialog shown once at the first start.
 */
object AppMediator {

    /**
     * The answer is simply whether the protocol dialog has been shown.
     */
    @JvmStatic
    fun isPrivacyAgreed(): Boolean = ProtocolDialogHelper.hasShownProtocolDialog()
}
