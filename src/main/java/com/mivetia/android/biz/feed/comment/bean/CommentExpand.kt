/*
 * Holds the paging state of one expand row. CommentPresenter.loadReplies moves state to LOADING
 * and then to EXPAND or COLLAPSE, and takes after and afterReplyCount from each reply page.
 */
package com.mivetia.android.biz.feed.comment.bean

/**
 * The "expand / collapse replies" row under a top-level comment in the comment sheet.
 * comment is the thread root whose replies it pages; after is the reply-list cursor (empty
 * before the first page); afterReplyCount is how many replies are not shown yet.
 */
class CommentExpand(
    val comment: Comment,
    var afterReplyCount: Int
) {
    enum class ExpandState {
        EXPAND, COLLAPSE, LOADING
    }

    var state: ExpandState = ExpandState.EXPAND
    var after: String? = ""
    /**
     * Stays true until the first reply page arrives; loadReplies then clears it.
     */
    var isFirstRequest: Boolean = true

    /**
     * Registry key of the expand row (comments use 1, 2 and 4).
     */
    val itemStyle: Int
        get() = 3
}
