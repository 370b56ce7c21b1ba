package com.mivetia.android.biz.msg.bean

/**
 * One page of official notices.
 */
data class OfficialMsgResponse(
    var records: List<OfficialMsg> = mutableListOf()
)
