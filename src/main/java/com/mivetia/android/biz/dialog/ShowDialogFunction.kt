/*
 * Shows a GoodByeDialog for the held activity and records in SettingsPrefs that it was shown. The
 * mapped string is not read, and the result is always true.
 */
package com.mivetia.android.biz.dialog

import android.app.Activity
import com.mivetia.android.biz.settings.c.SettingsPrefs
import io.reactivex.rxjava3.functions.Function

class ShowDialogFunction(private val activity: Activity) : Function<String, Boolean> {
    override fun apply(input: String): Boolean {
        return showPromptAndRecord(input)
    }

    private fun showPromptAndRecord(string: String):Boolean{
    GoodByeDialog(activity).show()
        SettingsPrefs.setGoodbyeDialogShowed()
        return true}
}
