/*
 * Source-only marker annotation, dropped at compile time, with an empty companion.
 */
package com.mivetia.android.biz.feed.comment.event

@Retention(AnnotationRetention.SOURCE)
annotation class CommentActionType {
    companion object
}
