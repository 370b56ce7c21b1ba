/*
 * When the empty-list layout is inflated from its stub, attaches ReportClickListener to its
 * report_tv text view so that taps on it are tracked.
 */
package com.mivetia.android.biz.login.image

import android.view.View
import android.view.ViewStub
import com.mivetia.android.biz.login.R
import com.mivetia.android.core.ui.shape.ShapeTextView

object ReportInflateListener : ViewStub.OnInflateListener {
    override fun onInflate(stub: ViewStub?, inflated: View) {
        inflated.findViewById<ShapeTextView>(R.id.report_tv).setOnClickListener(ReportClickListener)
    }
}
