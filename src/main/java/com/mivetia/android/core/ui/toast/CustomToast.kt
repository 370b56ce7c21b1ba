/*
 * Builds centered toasts whose whole view is a custom inflated layout, with the message written
 * into its tv_msg text view. Every factory ends in the four-argument makeText, which constructs
 * the toast and then sets message and duration. The other two factories supply layout_toast, and
 * makeTextFromRes first resolves a string resource.
 */
package com.mivetia.android.core.ui.toast

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.mivetia.android.core.R

internal class CustomToast(context: Context, layoutId: Int) : Toast(context) {

    private var msgView: TextView? = null

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with no parent, so layout params on the layout's root element are not applied.
        val v = inflater.inflate(layoutId, null)
        view = v
        // If the layout has no tv_msg view this stays null and setMessage does nothing.
        msgView = view.findViewById(R.id.tv_msg)
        setGravity(Gravity.CENTER, 0, 0)
    }

    fun setMessage(message: CharSequence) {
        msgView?.text = message
    }

    companion object {
        @JvmStatic
        fun makeText(
            context: Context,
            layoutId: Int,
            message: CharSequence,
            duration: Int
        ): CustomToast {
            val toast = CustomToast(context, layoutId)
            toast.setMessage(message)
            toast.duration = duration
            return toast
        }

        @JvmStatic
        fun makeTextFromRes(context: Context, messageId: Int, duration: Int): CustomToast {
            return makeText(context, R.layout.layout_toast, context.getString(messageId), duration)
        }

        @JvmStatic
        fun makeText(
            context: Context,
            message: CharSequence,
            duration: Int
        ): CustomToast {
            return makeText(
                context, R.layout.layout_toast, message, duration
            )
        }
    }
}
