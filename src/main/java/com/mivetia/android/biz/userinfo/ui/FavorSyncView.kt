/*
 * Shows a header line whose tail is a green, clickable link, and on click asks the user in a
 * two-button dialog to confirm a favor-count sync. Confirming sends the request on an IO thread,
 * handles the reply on the main thread, and lets only status-200 responses through
 * SyncSuccessFilter; errors go to SyncErrorHandler. On success the dialog closes, a toast and a
 * tracking event fire, the listener from bind gets the stored count, and the view hides itself.
 * bind should run before the user confirms, since the success path reads both fields only then.
 */
package com.mivetia.android.biz.userinfo.ui

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.aop.AopAutoTrackHelper
import com.xiaomi.bn.utils.coreutils.ToastUtils
import com.mivetia.android.biz.userinfo.R
import com.mivetia.android.biz.userinfo.api.UserInfoApi
import com.mivetia.android.core.net.bean.BaseResponse
import com.mivetia.android.core.stat.frame.OneTrackReporter
import com.mivetia.android.core.ui.dialog.BaseDialog
import com.mivetia.android.core.ui.dialog.TwoButtonDialog

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

class FavorSyncView : LinearLayout {

    private var listener: OnSyncCompleteListener? = null

    private var favorCount: Int = 0

    /**
     * This constructor sets no gravity or orientation and does not inflate the layout, so the
     * header text only exists when the view is built with attributes.
     */
    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        AppMethodBeat.i(18910)
        gravity = Gravity.CENTER
        orientation = HORIZONTAL
        initView(context)
        AppMethodBeat.o(18910)
    }

    private fun initView(context: Context) {
        AppMethodBeat.i(18908)
        if (PatchProxy.proxy(arrayOf<Any>(context), this, changeQuickRedirect, false, 4388, arrayOf<Class<*>>(Context::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(18908)
            return
        }
        // With attachToRoot true the layout's children are added to this view, so findViewById
        // below searches inside this LinearLayout.
        val view = LayoutInflater.from(context).inflate(R.layout.vo_layout_favor_item, this, true)

        // The text from index 13 on is the clickable, highlighted part
        val content = SpannableString(context.resources.getString(R.string.favor_header_text))
        // Both spans run from index 13 to the end, so the string needs at least 13 characters or
        // setSpan throws; for a 20-character string, characters 13 to 19 become the link.
        content.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                AppMethodBeat.i(18912)
                if (PatchProxy.proxy(arrayOf<Any>(widget), this, changeQuickRedirect, false, 4392, arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupported) {
                    AopAutoTrackHelper.trackViewOnClick(widget)
                    AppMethodBeat.o(18912)
                    return
                }
                showSyncDialog()
                AppMethodBeat.o(18912)
            }

            // Keeps the default link drawing but turns the underline off.
            override fun updateDrawState(ds: TextPaint) {
                AppMethodBeat.i(18913)
                if (PatchProxy.proxy(arrayOf<Any>(ds), this, changeQuickRedirect, false, 4393, arrayOf<Class<*>>(TextPaint::class.java), Void.TYPE).isSupported) {
                    AppMethodBeat.o(18913)
                    return
                }
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                AppMethodBeat.o(18913)
            }
        }, 13, content.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        content.setSpan(ForegroundColorSpan(Color.parseColor("#90F170")), 13, content.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val contentText = view.findViewById<TextView>(R.id.header_text)
        contentText.text = content
        // Without LinkMovementMethod the TextView does not route touches to the ClickableSpan, so
        // taps on the link would do nothing.
        contentText.movementMethod = LinkMovementMethod.getInstance()
        AppMethodBeat.o(18908)
    }

    /**
     * Only stores the values, with no redraw or visibility change; a later call replaces both, and
     * the success handler reads whatever is stored when the response arrives.
     */
    fun bind(listener: OnSyncCompleteListener?, favorCount: Int) {

        this.listener = listener
        this.favorCount = favorCount
    }

    private fun showSyncDialog() {
        AppMethodBeat.i(18909)
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 4389, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(18909)
            return
        }
        val context = context
        if (context != null) {
            TwoButtonDialog.Builder(context).setDesc(context.resources?.getString(R.string.favor_count_sync)).setConfirmListener(object : TwoButtonDialog.DialogActionListener {
                override fun onAction(dialog: BaseDialog) {
                    AppMethodBeat.i(18914)
                    if (PatchProxy.proxy(arrayOf<Any>(dialog), this, changeQuickRedirect, false, 4394, arrayOf<Class<*>>(BaseDialog::class.java), Void.TYPE).isSupported) {
                        AppMethodBeat.o(18914)
                        return
                    }
                    // The request runs on Schedulers.io(), while the filter and both consumers run
                    // on the main thread, where the dialog and view are touched. A response whose
                    // status is not 200 is dropped by the filter and reaches neither consumer, so
                    // the dialog stays open; failures go to SyncErrorHandler, which closes it.
                    UserInfoApi.create().favorCountSync
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .filter(SyncSuccessFilter)
                            .subscribe(object : Consumer<BaseResponse<String>> {
                                override fun accept(response: BaseResponse<String>) {
                                    AppMethodBeat.i(18915)
                                    handleResponse(response)
                                    AppMethodBeat.o(18915)
                                }

                                fun handleResponse(response: BaseResponse<String>) {
                                    AppMethodBeat.i(18916)
                                    if (PatchProxy.proxy(arrayOf<Any>(response), this, changeQuickRedirect, false, 4395, arrayOf<Class<*>>(BaseResponse::class.java), Void.TYPE).isSupported) {
                                        AppMethodBeat.o(18916)
                                        return
                                    }
                                    // Closes the same dialog whose confirm button started the
                                    // request; the toast, tracking event and listener call follow
                                    // in that order.
                                    dialog.dismiss()
                                    ToastUtils.showText("清理成功")
                                    OneTrackReporter.track("clean_success", null)
                                    listener?.onSyncComplete(favorCount)
                                    // Sets the visibility of the enclosing FavorSyncView, so the
                                    // header and its link disappear and the sync cannot be started
                                    // again from here.
                                    visibility = View.GONE
                                    AppMethodBeat.o(18916)
                                }
                            }, SyncErrorHandler(dialog))
                    AppMethodBeat.o(18914)
                }
            }).setCancelListener(DismissDialogAction()).build().show()
        }
        AppMethodBeat.o(18909)
    }

    interface OnSyncCompleteListener {
        fun onSyncComplete(favorCount: Int)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
