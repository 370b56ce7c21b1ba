/*
 * Forwards each click on the view to the auto-track helper and does nothing else.
 */
package com.mivetia.android.biz.login.image

import android.view.View
import com.xiaomi.bn.aop.AopAutoTrackHelper

object ReportClickListener : View.OnClickListener {

    override fun onClick(v: View?) {
        AopAutoTrackHelper.trackViewOnClick(v)
    }
}
