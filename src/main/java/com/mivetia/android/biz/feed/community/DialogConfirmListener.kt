/*
 * Dialog action listener whose only effect is to close the dialog it is given.
 */
package com.mivetia.android.biz.feed.community

import com.mivetia.android.core.ui.dialog.BaseDialog
import com.mivetia.android.core.ui.dialog.TwoButtonDialog

object DialogConfirmListener : TwoButtonDialog.DialogActionListener {

    override fun onAction(dialog: BaseDialog) {
        dialog.dismiss()
    }
}
