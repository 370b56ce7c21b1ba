/*
 * Exposes the current playing video ID and clears follow-guide cache per video.
 */
package com.mivetia.android.mediator

interface VideoPlaybackGuide {

    fun getCurrentPlayVideoId(): String

    fun clearFollowGuideCache(videoId: String)
}
