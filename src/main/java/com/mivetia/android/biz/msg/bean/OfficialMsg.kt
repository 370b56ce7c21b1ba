package com.mivetia.android.biz.msg.bean

/**
 * 官方通知: one notice of the official account.
 */
data class OfficialMsg(
    var id: String = "",
    var time: Long = 0,
    var detail: String = ""
)
