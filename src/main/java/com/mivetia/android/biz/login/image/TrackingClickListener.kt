/*
 * Shared View.OnClickListener object whose handler ignores the clicked view.
 */
package com.mivetia.android.biz.login.image

import android.view.View

object TrackingClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // do nothing.
    }
}
