/*
 * Shows a full-width bottom dialog for picking a gender. It reports the choice to the callback as
 * 0 for the male group or 1 for the female group, then dismisses itself. The init block sets the
 * layout before wiring the clicks, because the click setup looks up views from that layout.
 */
package com.mivetia.android.biz.settings.e

import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.Group
import com.mivetia.android.biz.settings.R
import com.mivetia.android.core.ui.dialog.BaseDialog
import com.mivetia.android.core.utils.setAllOnClickListener
import com.xiaomi.bn.utils.coreutils.ScreenUtils
import io.reactivex.rxjava3.functions.Consumer

class GenderPickDialog(context: Context, val callback: Consumer<Int>) : BaseDialog(context) {
    init {
        setContentView(R.layout.dialog_gender_pick)
        configureWindow()
        initClickListeners()
    }

    override fun getThemeResId(): Int {
        return R.style.DialogBottom
    }

    private fun initClickListeners() {
        // 0: 男, 1: 女
        (findViewById(R.id.group_male) as Group).setAllOnClickListener {
            callback.accept(0)
            dismiss()
        }
        (findViewById(R.id.group_female) as Group).setAllOnClickListener {
            callback.accept(1)
            dismiss()
        }
        findViewById(R.id.tv_cancel).setOnClickListener { dismiss() }
    }

    private fun configureWindow() {
        // If the dialog has no window, the gravity and width stay as the theme sets them.
        val window = dialog.window
        if (window != null) {
            val layoutParams = window.attributes
            layoutParams.gravity = Gravity.BOTTOM
            layoutParams.width = ScreenUtils.getScreenWidth()
            window.attributes = layoutParams
        }
    }
}
