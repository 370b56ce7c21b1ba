package com.mivetia.android.biz.msg.bean

/**
 * 互动消息: a like (typeId 101), comment or follow that others made on the user's video or
 * account. unRead is 0 while unread and 1 once read.
 */
data class InteractiveMsg(
    var id: String = "",
    var pid: String? = null,
    var videoId: String = "",
    var typeId: Int = 0,
    var typeName: String = "",
    var content: String = "",
    var time: Long = 0,
    var coverUrl: String = "",
    var count: Int = 0,
    var unRead: Int = 0,
    var videoOnline: Boolean = true,
    var commentOnline: Boolean = true,
    var userInfoList: List<CommentUserInfo> = mutableListOf()
)
