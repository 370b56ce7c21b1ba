/*
 * Gson model holding the video items parsed from the "videos" key.
 */
package com.mivetia.android.biz.feed.video.bean

import com.google.gson.annotations.SerializedName

data class RecommendVideoModel (

    @SerializedName("videos")
    var videoList: List<VideoItemBean>? = emptyList(),
)
