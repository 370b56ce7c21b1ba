/*
 * Gives a two-button dialog an action that only dismisses the dialog it is handed; FavorSyncView
 * uses it as the cancel button's listener.
 */
package com.mivetia.android.biz.userinfo.ui

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.core.ui.dialog.BaseDialog
import com.mivetia.android.core.ui.dialog.TwoButtonDialog

class DismissDialogAction : TwoButtonDialog.DialogActionListener {

    override fun onAction(dialog: BaseDialog) {
        AppMethodBeat.i(18922)
        // When PatchProxy reports the call as supported, the method ends here without dismissing;
        // every exit path calls AppMethodBeat.o first.
        if (PatchProxy.proxy(arrayOf<Any>(dialog), this, changeQuickRedirect, false, 4398, arrayOf<Class<*>>(BaseDialog::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(18922)
            return
        }
        dialog.dismiss()
        AppMethodBeat.o(18922)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
