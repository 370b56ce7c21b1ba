/*
 * Tags a view with a click name, storing "un" when the name is null, and looks up a string
 * resource by its name, returning null when it is missing.
 */
@file:JvmName("ViewTagHelper")

package com.mivetia.android.core.performance.aop

import android.view.View
import com.xiaomi.bn.utils.coreutils.AppContext
import com.mivetia.android.core.R

fun setClickName(view: View?, clickName: String?) {
    view?.setTag(R.id.aop_tag_view_click_name, clickName ?: "un")
}

fun getStringByName(idName: String): String? {
    val resources = AppContext.getContext().resources
    val resId = resources.getIdentifier(idName, "string", AppContext.getContext().packageName)
    // getIdentifier returns 0 when no string resource has that name.
    if (resId == 0) {
        return null
    }
    try {
        return resources.getString(resId)
    } catch (e: Exception) {
        return null
    }
}
