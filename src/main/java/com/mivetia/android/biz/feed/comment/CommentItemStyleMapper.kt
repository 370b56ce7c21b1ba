/*
 * Returns a Comment's getItemStyle value as its Int registry key, the same result as
 * CommentItemStyleFunction.
 */
package com.mivetia.android.biz.feed.comment

import com.mivetia.android.biz.feed.comment.bean.Comment
import com.mivetia.android.core.ui.common_recycler_layout.registry.KeyExtractor

/**
 * @ClassName CommentItemStyleMapper
 */
object CommentItemStyleMapper : KeyExtractor<Comment, Int> {
  override fun extractKey(comment: Comment): Int {
    return comment.getItemStyle()
  }
}
