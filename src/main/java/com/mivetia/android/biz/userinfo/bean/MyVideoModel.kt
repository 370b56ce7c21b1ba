/*
 * Holds a mutable list of video documents plus an `after` string that defaults to empty.
 */
package com.mivetia.android.biz.userinfo.bean

data class MyVideoModel(
    var videos: MutableList<VideoDocumentModel> = ArrayList(),
    var after: String = ""
)
