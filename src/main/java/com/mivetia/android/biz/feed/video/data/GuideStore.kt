/*
 * Persists, in one shared PrefStore owned by a singleton object, whether each feed-video gesture
 * guide has been shown, plus the comment guide's state. Each value is a getter/setter pair that
 * uses the same string key, so a setter's value is what the matching getter later returns. The
 * comment guide keeps four separate values: the last-shown timestamp, a shown count, a video id
 * string and an all-shown flag. Nothing here links those four values to each other.
 */
package com.mivetia.android.biz.feed.video.data

import com.mivetia.android.core.prefs.PrefStore

object GuideStore {

    /**
     * Created once with the object and shared by every accessor below, so all keys live in this
     * one store.
     */
    private val store = PrefStore()

    fun getVideoFlowLastUpdateTime(): Long {
        return store.getLong("video_flow_last_update_time")
    }

    fun setHasShownSlideUpGuide(hasShown: Boolean) {
        store.putBoolean("has_shown_slide_up_guide", hasShown)
    }

    fun getHasShownSlideUpGuide(): Boolean {
        return store.getBoolean("has_shown_slide_up_guide")
    }

    fun setHasShownDoubleClickGuide(hasShown: Boolean) {
        store.putBoolean("has_shown_double_click_guide", hasShown)
    }

    fun getHasShownDoubleClickGuide(): Boolean {
        return store.getBoolean("has_shown_double_click_guide")
    }

    fun setHasShownSlideLeftGuide(hasShown: Boolean) {
        store.putBoolean("has_shown_slide_left_guide", hasShown)
    }

    fun getHasShownSlideLeftGuide(): Boolean {
        return store.getBoolean("has_shown_slide_left_guide")
    }

    fun setHasShownAllGestureGuide(hasShown: Boolean) {
        store.putBoolean("has_shown_all_gesture_guide", hasShown)
    }

    fun getHasShownAllGestureGuide(): Boolean {
        return store.getBoolean("has_shown_all_gesture_guide")
    }

    fun setHasShownFollowGuide(hasShown: Boolean) {
        store.putBoolean("has_shown_follow_guide", hasShown)
    }

    fun getHasShownFollowGuide(): Boolean {
        return store.getBoolean("has_shown_follow_guide")
    }

    fun setLastShownCommentGuideTimestamp(timestamp: Long) {
        store.putLong("last_shown_comment_guide_timestamp", timestamp)
    }

    fun getLastShownCommentGuideTimestamp(): Long {
        return store.getLong("last_shown_comment_guide_timestamp")
    }

    /**
     * Overwrites the stored count with the given value and does not add to it, so incrementing is
     * up to the caller, e.g. read 2, then write 3.
     */
    fun setCommentGuideHasShownTimes(times: Int) {
        store.putInt("comment_guide_has_shown_times", times)
    }

    fun getCommentGuideHasShownTimes(): Int {
        return store.getInt("comment_guide_has_shown_times")
    }

    fun setCommentGuideVideoIds(videoIds: String) {
        store.putString("comment_guide_video_ids", videoIds)
    }

    fun getCommentGuideVideoIds(): String {
        // A missing value comes back as an empty string rather than null, so callers need no null
        // check.
        return store.getString("comment_guide_video_ids") ?: ""
    }

    fun setCommentGuideHasShownAll(hasShownAll: Boolean) {
        store.putBoolean("comment_guide_has_shown_all", hasShownAll)
    }

    fun getCommentGuideHasShownAll(): Boolean {
        return store.getBoolean("comment_guide_has_shown_all")
    }
}
