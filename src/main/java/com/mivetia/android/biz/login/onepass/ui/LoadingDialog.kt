/*
 * A BaseDialog showing dialog_loading, set up in init so that touching outside it does not cancel
 * it.
 */
package com.mivetia.android.biz.login.onepass.ui

import android.content.Context
import com.mivetia.android.biz.login.R
import com.mivetia.android.core.ui.dialog.BaseDialog

class LoadingDialog(context: Context): BaseDialog(context) {

    init {
        setContentView(R.layout.dialog_loading)
        setCanceledOnTouchOutside(false)
    }

}
