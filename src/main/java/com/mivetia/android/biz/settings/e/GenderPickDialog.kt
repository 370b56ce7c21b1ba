package com.mivetia.android.biz.settings.e

import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.Group
import com.mivetia.android.biz.settings.ResourceIds
import com.mivetia.android.core.ui.date_picker.DisplayUtils
import com.mivetia.android.core.ui.dialog.BaseDialog
import com.mivetia.android.core.utils.GroupClickUtils
import io.reactivex.rxjava3.e.e

/**
 * Bottom sheet offering a gender choice; the callback receives 0 or 1 and is never called on
 * cancel.
 */
class GenderPickDialog(context: Context, val callback: e<Int>) : BaseDialog(context) {
    init {
        setContentView(ResourceIds.LayoutRes.dialog_gender_pick)
        // The window must be configured after setContentView so the bottom gravity and full width
        // apply to the laid-out dialog.
        configureWindow()
        initClickListeners()
    }

    override fun getThemeResId(): Int {
        return ResourceIds.StyleRes.DialogBottom
    }

    private fun initClickListeners() {
        // 0: 男, 1: 女
        GroupClickUtils.setAllOnClickListener(findViewById<View>(ResourceIds.IdRes.group_male) as Group) {
            callback.accept(0)
            dismiss()
        }
        GroupClickUtils.setAllOnClickListener(findViewById<View>(ResourceIds.IdRes.group_female) as Group) {
            callback.accept(1)
            dismiss()
        }
        findViewById<View>(ResourceIds.IdRes.tv_cancel).setOnClickListener { dismiss() }
    }

    private fun configureWindow() {
        val window = dialog.window
        // The window can be null, in which case the default dialog placement stays.
        if (window != null) {
            val layoutParams = window.attributes
            layoutParams.gravity = Gravity.BOTTOM
            layoutParams.width = DisplayUtils.getScreenWidth(context)
            window.attributes = layoutParams
        }
    }
}
