/*
 * Builds a confirmation dialog with an optional title, a description and two rounded buttons. The
 * Builder collects texts, colors and listeners, and build() creates a new dialog and fills its
 * views from those values. The dialog's init has already set the content layout by then, so the
 * views are there to be found. Each button passes the dialog to its listener when clicked.
 */
package com.mivetia.android.core.ui.dialog

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.xiaomi.bn.utils.coreutils.AppContext
import com.xiaomi.bn.utils.coreutils.ScreenUtils
import com.mivetia.android.core.R
import com.mivetia.android.core.ui.shape.ShapeTextView

class TwoButtonDialog(context: Context) : BaseDialog(context) {

    init {
        setContentView(R.layout.dialog_common_layout)
        // Touches outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false)
    }

    class Builder(private val context: Context) {

        /**
         * build() hides the title view when this is null or empty, so the empty default means
         * there is no title unless setTitle is called.
         */
        private var title: CharSequence? = ""
        private var desc: CharSequence? = ""
        /**
         * The default labels come from the app-wide context when the builder is created, not from
         * the context passed to the builder.
         */
        private var cancelText: CharSequence = AppContext.getContext().getString(R.string.cancel)
        private var confirmText: CharSequence = AppContext.getContext().getString(R.string.confirm)
        /**
         * These fixed default colors are applied to the two buttons in build().
         */
        private var cancelBgColor = Color.parseColor("#EEEEEE")
        private var confirmBgColor = Color.parseColor("#90F170")
        private var cancelTextColor = Color.BLACK
        private var confirmTextColor = Color.BLACK
        private var cancelListener: DialogActionListener? = null
        private var confirmListener: DialogActionListener? = null

        fun setTitle(title: CharSequence?) = apply {
            this.title = title
        }

        fun setDesc(desc: CharSequence?) = apply {
            this.desc = desc
        }

        fun setCancelText(cancelText: CharSequence) = apply {
            this.cancelText = cancelText
        }

        fun setConfirmText(confirmText: CharSequence) = apply {
            this.confirmText = confirmText
        }

        fun setCancelListener(cancelListener: DialogActionListener?) = apply {
            this.cancelListener = cancelListener
        }

        fun setConfirmListener(confirmListener: DialogActionListener?) = apply {
            this.confirmListener = confirmListener
        }

        /**
         * Each call creates a new dialog, so one builder can produce several dialogs with the same
         * settings.
         */
        fun build(): TwoButtonDialog {
            val dialog = TwoButtonDialog(context)
            if (TextUtils.isEmpty(title)) {
                dialog.contentView.findViewById<TextView>(R.id.titleView).visibility = View.GONE
            } else {
                dialog.contentView.findViewById<TextView>(R.id.titleView).visibility = View.VISIBLE
                dialog.contentView.findViewById<TextView>(R.id.titleView).text = title
            }
            // The description is always set; a null desc leaves the view empty but still visible.
            dialog.contentView.findViewById<TextView>(R.id.descView).text = desc
            val cancelView = dialog.contentView.findViewById<ShapeTextView>(R.id.cancelView)
            cancelView.text = cancelText
            cancelView.setCornerAndSolidColor(ScreenUtils.dpToPx(24f), cancelBgColor)
            cancelView.setTextColor(cancelTextColor)
            // Clicking does not dismiss the dialog itself: the listener gets the dialog and has to
            // close it, and with no listener the button does nothing.
            cancelView.setOnClickListener {
                cancelListener?.onAction(dialog)
            }

            val confirmView = dialog.contentView.findViewById<ShapeTextView>(R.id.confirmView)
            confirmView.text = confirmText
            confirmView.setCornerAndSolidColor(ScreenUtils.dpToPx(24f), confirmBgColor)
            confirmView.setTextColor(confirmTextColor)
            confirmView.setOnClickListener {
                confirmListener?.onAction(dialog)
            }

            return dialog
        }
    }

    interface DialogActionListener {
        fun onAction(dialog: BaseDialog)
    }
}
