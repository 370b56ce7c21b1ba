/*
 * Behaves exactly like DialogConfirmListener: the action only dismisses the dialog passed in.
 */
package com.mivetia.android.biz.feed.community

import com.mivetia.android.core.ui.dialog.BaseDialog
import com.mivetia.android.core.ui.dialog.TwoButtonDialog

object DialogDismissListener : TwoButtonDialog.DialogActionListener {

    override fun onAction(dialog: BaseDialog) {
        dialog.dismiss()
    }
}
