/*
 * Reads and writes user settings through one shared PrefStore. Each value sits under its own fixed
 * key, and a stated default is returned when nothing has been saved. Counters are stored exactly
 * as given, so any incrementing is left to the caller.
 */
package com.mivetia.android.biz.settings.c

import com.mivetia.android.core.prefs.PrefStore

object SettingsPrefs {
    private val prefStore = PrefStore()

    fun setMockNewUser(mocked: Boolean) {
        prefStore.putBoolean("mock_new_user", mocked)
    }


    fun isWebDebug(): Boolean {
        return prefStore.getBoolean("web_debug", false)
    }

    fun setWebDebug(mocked: Boolean) {
        prefStore.putBoolean("web_debug", mocked)
    }

    fun isTestCollectLog(): Boolean {
        val currentTime = System.currentTimeMillis()
        // A saved 0 (the default) reads as off. A time saved at 1,000,000 ms stays on until
        // 1,299,999 ms, because the gap must be under 300000 ms.
        val saveTime = prefStore.getLong("test_collect_log", 0)
        // 设置后 5 分钟内有效
        return saveTime > 0 &&
                currentTime - saveTime < 300000
    }

    fun setTestCollectLog(time: Long) {
        prefStore.putLong("test_collect_log", time)
    }

    /**
     * 设置个性化
     */
    fun setPersonalized(personalized: Boolean) {
        prefStore.putBoolean("personalized", personalized)
    }

    /**
     * 是否个性化
     */
    fun isPersonalized(): Boolean {
        // Defaults to true, so personalization counts as on until it is explicitly set to false.
        return prefStore.getBoolean("personalized", true)
    }

    fun setNotificationGuideCloseCount(count: Int) {
        prefStore.putInt("notification_guide_close_count", count)
    }

    fun getNotificationGuideCloseCount(): Int {
        return prefStore.getInt("notification_guide_close_count", 0)
    }

    fun getColdStartCount(): Int {
        return prefStore.getInt("cold_start_count", 0)
    }

    fun setColdStartCount(startCount: Int) {
        prefStore.putInt("cold_start_count", startCount)
    }

    fun hasClickedDeveloperSay(): Boolean {
        return prefStore.getBoolean("has_clicked_developer_say", false)
    }

    /**
     * Only ever writes true, and nothing here clears it. The same holds for
     * setGoodbyeDialogShowed.
     */
    fun setClickedDeveloperSay() {
        prefStore.putBoolean("has_clicked_developer_say", true)
    }

    /**
     * 告别弹窗是否弹框过
     */
    fun hasGoodbyeDialogShowed(): Boolean {
        return prefStore.getBoolean("has_goodbye_dialog_showed", false)
    }

    fun setGoodbyeDialogShowed() {
        prefStore.putBoolean("has_goodbye_dialog_showed", true)
    }
}
