/*
 * Shared dialog button listener that closes its dialog, whichever button was pressed.
 */
package com.mivetia.android.biz.login.image

import android.content.DialogInterface

object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
