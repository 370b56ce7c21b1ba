/*
 * Shows the activity_one_pass_loading layout as a bottom sheet that opens fully expanded, with a
 * transparent sheet background and no dimming of the screen behind it. onCreateDialog builds the
 * sheet. showSafely wraps show and dismissSafely wraps dismissAllowingStateLoss, and both print
 * any exception instead of throwing it. Dragging the sheet to hidden also goes through
 * dismissSafely, so the fragment is dismissed.
 */
package com.mivetia.android.biz.login.onepass.ui

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.mivetia.android.biz.login.R

class OnePassLoadingDialog: BottomSheetDialogFragment() {

    companion object{
        const val TAG = "one_pass_loading"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val view  = View.inflate(requireContext(), R.layout.activity_one_pass_loading, null)
        dialog.setContentView(view)
        // After setContentView, view.parent is the sheet container that carries the behavior, so
        // this lookup has to come after that call.
        val bottomSheetBehavior = BottomSheetBehavior.from(view.parent as View)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismissSafely()
                }
            }

        })
        // With skipCollapsed set, a downward drag goes straight to STATE_HIDDEN, which the
        // callback above turns into a dismissal.
        bottomSheetBehavior.skipCollapsed = true
        // 背景透明
        (view.parent as? View)?.setBackgroundColor(Color.TRANSPARENT)

        // 去掉背景变暗
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        return dialog
    }

    /**
     * Shows the sheet under TAG. Exceptions, such as showing after state has been saved, are
     * printed and not rethrown.
     */
    fun showSafely(fragmentManager: FragmentManager) {
        try {
            show(fragmentManager, TAG)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun dismissSafely() {
        try {
            dismissAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
