/*
 * Sends a routed request for "/main", putting jumpPosition into the "tab" extra unchanged. A null
 * value is put as a null extra.
 */
package com.mivetia.android.launch

import android.content.Context
import com.sankuai.waimai.router.common.DefaultUriRequest
import com.mivetia.android.mediator.MainActivityNavigator

/**
 * Opens the main screen through its route, with the tab to show ("mainTab", "messageTab" or
 * "mineTab", as MainActivity reads the "tab" extra).
 */
class MainActivityNavigatorImpl : MainActivityNavigator {
    override fun gotoMainActivity(context: Context, jumpPosition: String?) {
        DefaultUriRequest(context, "/main")
            .putExtra("tab", jumpPosition)
            .start()
    }
}
