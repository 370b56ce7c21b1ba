/*
 * Shows a bottom-anchored, screen-wide dialog with a title and a single wheel of strings,
 * reporting the user's choice through OnWheelSelectListener. The confirm button reports the
 * wheel's current index rather than the string, so callers map it back into the list they passed
 * in; cancel reports only the dialog.
 */
package com.mivetia.android.biz.login.image.picker

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.xiaomi.bn.utils.coreutils.ScreenUtils
import com.mivetia.android.biz.login.R
import com.mivetia.android.core.ui.date_picker.adapter.DefaultConfig
import com.mivetia.android.core.ui.date_picker.adapter.MaxTextLengthWheelAdapter
import com.mivetia.android.core.ui.date_picker.view.OnWheelChangedListener
import com.mivetia.android.core.ui.date_picker.view.WheelView
import com.mivetia.android.core.ui.dialog.BaseDialog

class WheelPickerDialog(context: Context?,
                        title: String?,
                        data: List<String>,
                        listener: OnWheelSelectListener?,
) : BaseDialog(context) {
    init {
        setContentView(R.layout.dialog_wheel)
        // The window may be null, in which case gravity and width are left at their defaults.
        val window = dialog.window
        if (window != null) {
            val lp = window.attributes
            lp.gravity = Gravity.BOTTOM
            lp.width = ScreenUtils.getScreenWidth()
            window.attributes = lp
        }
        val titleTv = contentView.findViewById<TextView>(R.id.title_tv)
        titleTv.text = title
        val wheelView = contentView.findViewById<WheelView>(R.id.wheel_view)
        val cfg: DefaultConfig = DefaultConfig(
            ContextCompat.getColor(getContext(), R.color.black))
        val wheelViewAdapter = MaxTextLengthWheelAdapter(getContext(), cfg)
        wheelViewAdapter.setDataList(data)
        wheelView.setWheelForeground(ContextCompat.getColor(getContext(), R.color.black_30),
            ContextCompat.getColor(getContext(), R.color.black))
        // Non-cyclic, so the wheel stops at the first and last entries instead of wrapping around.
        wheelView.setCyclic(false)
        wheelView.setViewAdapter(wheelViewAdapter)
        // Changes while scrolling are ignored; the selection is read only on confirm.
        wheelView.addChangingListener(NoOpWheelListener)
        contentView.findViewById<TextView>(R.id.cancel_tv).setOnClickListener {
            // Both buttons only forward to the listener, passing this dialog; with a null
            // listener, taps do nothing.
            listener?.onCancel(this)
        }
        contentView.findViewById<TextView>(R.id.confirm_tv).setOnClickListener {
            listener?.onConfirm(this, wheelView.currentItem)
        }
    }

    private object NoOpWheelListener: OnWheelChangedListener {
        override fun onChanged(wheel: WheelView?, oldValue: Int, newValue: Int) {
        }

    }

    interface OnWheelSelectListener {
        fun onConfirm(dialog: WheelPickerDialog?, position: Int)
        fun onCancel(dialog: WheelPickerDialog?)
    }
}
