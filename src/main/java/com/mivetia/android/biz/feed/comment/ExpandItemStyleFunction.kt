/*
 * Uses a CommentExpand's itemStyle property as the Int key that picks its row type in the
 * registry.
 */
package com.mivetia.android.biz.feed.comment

import com.mivetia.android.biz.feed.comment.bean.CommentExpand
import com.mivetia.android.core.ui.common_recycler_layout.registry.KeyExtractor

/**
 * @ClassName ExpandItemStyleFunction
 */
object ExpandItemStyleFunction : KeyExtractor<CommentExpand, Int> {
  override fun extractKey(item: CommentExpand): Int {
    return item.itemStyle
  }

}
