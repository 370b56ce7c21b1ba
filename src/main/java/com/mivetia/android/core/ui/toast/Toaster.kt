/*
 * Shows the custom toast from anywhere, using the context from AppContext rather than a caller's;
 * string-resource messages come in short and long durations, plain text in short only.
 */
package com.mivetia.android.core.ui.toast

import android.widget.Toast
import com.xiaomi.bn.utils.coreutils.AppContext

object Toaster {

    fun showShort(messageId: Int) {
        CustomToast.makeTextFromRes(AppContext.getContext(), messageId, Toast.LENGTH_SHORT).show()
    }

    fun showLong(messageId: Int) {
        CustomToast.makeTextFromRes(AppContext.getContext(), messageId, Toast.LENGTH_LONG).show()
    }

    fun showShort(message: CharSequence) {
        CustomToast.makeText(AppContext.getContext(), message, Toast.LENGTH_SHORT).show()
    }
}
