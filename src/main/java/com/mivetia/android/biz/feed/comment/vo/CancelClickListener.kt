/*
 * Dismisses the dialog when its cancel action fires; CommentViewObject gives a new instance as the
 * cancel listener of its delete-confirmation dialog.
 */
package com.mivetia.android.biz.feed.comment.vo

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.core.ui.dialog.BaseDialog
import com.mivetia.android.core.ui.dialog.TwoButtonDialog

class CancelClickListener internal constructor() : TwoButtonDialog.DialogActionListener {
    override fun onAction(dialog: BaseDialog) {
        AppMethodBeat.i(15433)
        // If a hot patch in patchRedirect supports this method, the patch replaces the body below.
        if (PatchProxy.proxy(arrayOf<Any?>(dialog), this, patchRedirect, false, 1769, arrayOf<Class<*>>(BaseDialog::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(15433)
            return
        }
        dialog.dismiss()
        AppMethodBeat.o(15433)
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
