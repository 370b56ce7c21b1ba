package com.mivetia.android.biz.login.onepass.ui

import android.content.Context
import com.mivetia.android.biz.login.LoginResources
import com.mivetia.android.core.ui.dialog.BaseDialog

/**
 * Loading dialog that a tap outside it will not close.
 */
class LoadingDialog(context: Context): BaseDialog(context) {

    init {
        setContentLayout(LoginResources.layout.dialog_loading)
        setCancelOnTouchOutside(false)
    }

}
