/*
 * Gson model holding the "videos" item list plus the "after" string from the same response.
 */
package com.mivetia.android.biz.feed.video.bean

import com.google.gson.annotations.SerializedName

data class VideoDocuments(
    @SerializedName("videos")
    var videoList: List<VideoItemBean>? = emptyList(),

    @SerializedName("after")
    var after: String? = null
)
