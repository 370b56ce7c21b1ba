/*
 * Shows a bottom-anchored dialog built from the dialog_good_bye layout, with a transparent,
 * undimmed window. A tap on iv_close only dismisses it. A tap on root_container starts a router
 * request for /commonWebView with UrlConfig.goodbyeUrl and show_title false, then dismisses. Both
 * listeners report the click to AopAutoTrackHelper on every path, including when PatchProxy
 * handles the click.
 */
package com.mivetia.android.biz.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.sankuai.waimai.router.common.DefaultUriRequest
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.aop.AopAutoTrackHelper
import com.xiaomi.bn.utils.coreutils.ScreenUtils
import com.mivetia.android.R
import com.mivetia.android.core.utils.UrlConfig

/**
 * 告别页对话框
 * 用于显示告别页内容
 */
class GoodByeDialog(private val activity: Activity) : Dialog(activity) {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(15106)
        // If PatchProxy handles onCreate, no content view is set and no listeners are attached.
        if (PatchProxy.proxy(
                arrayOf<Any?>(savedInstanceState),
                this,
                changeQuickRedirect,
                false,
                1558,
                arrayOf<Class<*>?>(Bundle::class.java),
                Void.TYPE
            ).isSupported
        ) {
            AppMethodBeat.o(15106)
            return
        }
        super.onCreate(savedInstanceState)
        // setContentView comes first so that findViewById below can find iv_close and
        // root_container.
        setContentView(R.layout.dialog_good_bye)

        // Set window properties
        window?.let { dialogWindow: Window ->
            dialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // setGravity sets bottom gravity; the attributes block then widens it to
            // CENTER_HORIZONTAL or BOTTOM.
            dialogWindow.setGravity(Gravity.BOTTOM)
            dialogWindow.attributes?.let { layoutParams: WindowManager.LayoutParams ->
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                // With bottom gravity, y is the offset up from the bottom edge. On a screen with
                // density 3, 75 dp becomes 225 px.
                layoutParams.y = ScreenUtils.dpToPx(75f)
                // Writing the modified params back through attributes makes the window apply them.
                dialogWindow.attributes = layoutParams
                // Clearing FLAG_DIM_BEHIND keeps the activity behind the dialog at full
                // brightness.
                dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            }
        }

        // Close button click listener
        val closeImageView: ImageView = findViewById(R.id.iv_close)
        closeImageView.setOnClickListener(object : View.OnClickListener {
            var changeQuickRedirect: ChangeQuickRedirect? = null

            override fun onClick(view: View?) {
                AppMethodBeat.i(15108)
                if (PatchProxy.proxy(
                        arrayOf<Any?>(view),
                        this,
                        changeQuickRedirect,
                        false,
                        1559,
                        arrayOf<Class<*>?>(View::class.java),
                        Void.TYPE
                    ).isSupported
                ) {
                    // Tracking also runs in the handled branch, so the click is reported whichever
                    // path executes.
                    AopAutoTrackHelper.trackViewOnClick(view)
                    AppMethodBeat.o(15108)
                    return
                }
                // The qualified this is needed because a plain this here refers to the listener
                // object.
                this@GoodByeDialog.dismiss()
                AopAutoTrackHelper.trackViewOnClick(view)
                AppMethodBeat.o(15108)
            }
        })

        // Root container click listener for routing to web view
        val rootContainer: View = findViewById(R.id.root_container)
        rootContainer.setOnClickListener(object : View.OnClickListener {
            var changeQuickRedirect: ChangeQuickRedirect? = null

            override fun onClick(view: View?) {
                AppMethodBeat.i(15109)
                if (PatchProxy.proxy(
                        arrayOf<Any?>(view),
                        this,
                        changeQuickRedirect,
                        false,
                        1560,
                        arrayOf<Class<*>?>(View::class.java),
                        Void.TYPE
                    ).isSupported
                ) {
                    AopAutoTrackHelper.trackViewOnClick(view)
                    AppMethodBeat.o(15109)
                    return
                }
                // Route to web view
                DefaultUriRequest(activity, "/commonWebView")
                    .putExtra("url", UrlConfig.goodbyeUrl)
                    .putExtra("show_title", false)
                    .start()

                // The request is started with the constructor's activity, and the dialog is
                // dismissed only after start returns.
                dismiss() // Close dialog after navigation
                AopAutoTrackHelper.trackViewOnClick(view)
                AppMethodBeat.o(15109)
            }
        })

        AppMethodBeat.o(15106)
    }
}
