/*
 * Shows the privacy agreement in a dialog that the user cannot dismiss without choosing, and loads
 * the agreement page into an embedded web view. Agreeing records through ProtocolDialogHelper that
 * the dialog was shown and then hands control to the caller's callback. Declining reports a click
 * event, then closes the dialog and ends the process. The web view is destroyed whenever the
 * dialog is dismissed.
 */
package com.mivetia.android.biz.launch

import android.content.Context
import android.net.Uri
import android.widget.TextView
import com.mivetia.android.R
import com.mivetia.android.ResourceIds
import com.mivetia.android.core.prefs.ProtocolDialogHelper
import com.mivetia.android.core.stat.frame.OneTrackReporter
import com.mivetia.android.core.ui.dialog.BaseDialog
import com.mivetia.android.core.utils.UrlConfig
import com.mivetia.android.webview.WebViewContainer
import io.reactivex.rxjava3.functions.Consumer

class PrivacyDialog constructor(context: Context, callback: Consumer<Any>?) :
    BaseDialog(context, "start_page", "privacy") {
    private var webViewContainer: WebViewContainer? = null
    private var agreeButton: TextView? = null

    init {
        setContentView(R.layout.dialog_protocol)
        // Both outside taps and the back key are disabled, so only the two buttons can close or
        // get past the dialog.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        webViewContainer = contentView.findViewById(R.id.web_view_container)
        agreeButton = contentView.findViewById(R.id.tv_agree)

        run {
            // The agreement URL gets a bgColor query parameter added before loading, with any
            // existing parameters kept by buildUpon.
            webViewContainer?.loadUrl(
                Uri.parse(UrlConfig.agreementUrl).buildUpon()
                    .appendQueryParameter("bgColor", "#ffffffff")
                    .build().toString()
            )
        }

        run {
            agreeButton?.setOnClickListener {
                ProtocolDialogHelper.markProtocolDialogShown()
                // Agreeing reports a window source of "0", while declining reports "1" below.
                setWindowSource("0")
                callback?.accept(Unit)
            }
        }

        contentView.findViewById<TextView>(ResourceIds.Ids.tv_disagree).setOnClickListener {
            val extras = mutableMapOf<String, String>().apply {
                put("page_type", "start_page")
                put("content", "privacy")
                put("window_source", "1")
            }
            OneTrackReporter.track("window_click", extras)
            // Declining the agreement closes the dialog and kills the app
            contentView.postDelayed({
                // Dismissing first destroys the web view before the process is killed.
                dismiss()
                android.os.Process.killProcess(android.os.Process.myPid())
            }, 500)
        }
    }

    override fun dismiss() {
        // The web view is destroyed before the base dismissal runs, so it is released on every
        // dismiss path.
        webViewContainer?.destroy()
        super.dismiss()
    }
}
