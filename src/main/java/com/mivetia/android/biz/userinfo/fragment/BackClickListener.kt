/*
 * Posts a new EmptyEvent on every click, whatever view was clicked.
 */
package com.mivetia.android.biz.userinfo.fragment

import android.view.View
import com.mivetia.android.core.event.EmptyEvent

object BackClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        EmptyEvent().post()
    }
}
