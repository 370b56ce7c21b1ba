/*
 * Mutable per-video tallies of supports, comments and shares, each starting at zero.
 */
package com.mivetia.android.biz.feed.count

data class VideoActionCount(
    var supportCount: Long = 0,
    var commentCount: Long = 0,
    var shareCount: Long = 0
)
