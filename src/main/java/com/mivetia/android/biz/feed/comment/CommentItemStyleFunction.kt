/*
 * Uses a Comment's getItemStyle value as the registry key that selects its row type.
 */
package com.mivetia.android.biz.feed.comment

import com.mivetia.android.biz.feed.comment.bean.Comment
import com.mivetia.android.core.ui.common_recycler_layout.registry.KeyExtractor

/**
 * @ClassName CommentItemStyleFunction
 */
object CommentItemStyleFunction : KeyExtractor<Comment, Int> {
  override fun extractKey(comment: Comment): Int {
    return comment.getItemStyle()
  }
}
