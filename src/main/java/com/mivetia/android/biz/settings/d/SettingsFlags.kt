/*
 * Holds two in-memory flags that start false, which each setter overwrites and each getter reads
 * back. Nothing is persisted.
 */
package com.mivetia.android.biz.settings.d

object SettingsFlags {
    private var flagOne: Boolean = false
    private var flagTwo: Boolean = false

    fun setFlagOne(status: Boolean) {
        flagOne = status
    }

    fun isFlagOne(): Boolean {
        return flagOne
    }

    fun setFlagTwo(status: Boolean) {
        flagTwo = status
    }

    fun isFlagTwo(): Boolean {
        return flagTwo
    }
}
