/*
 * Dialog action that only dismisses the dialog; it is the cancel side of the unfollow
 * confirmation.
 */
package com.mivetia.android.biz.userinfo.fragment

import com.mivetia.android.core.ui.dialog.BaseDialog
import com.mivetia.android.core.ui.dialog.TwoButtonDialog

class UnfollowCancelListener : TwoButtonDialog.DialogActionListener {

    override fun onAction(dialog: BaseDialog) {
        dialog.dismiss()
    }
}
