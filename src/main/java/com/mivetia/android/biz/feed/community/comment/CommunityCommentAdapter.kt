/*
 * Shows a preview of a video item's comments as a list with two kinds of row: single comments, and
 * a "watch more" row that carries the total comment count. The items list mixes Comment entries
 * with that count entry. getItemViewType picks a row's kind by whether its entry is a Comment, and
 * onBindViewHolder casts the entry to match. Rows are built from the shared CommunityVideoItemBean
 * at construction and rebuilt from it whenever addCacheComment or removeComment changes its
 * comment lists. Every row, of either kind, runs the same throttled clickAction when tapped.
 */
package com.mivetia.android.biz.feed.community.comment

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.xiaomi.bn.utils.coreutils.ThrottleUtils
import com.mivetia.android.biz.feed.R
import com.mivetia.android.biz.feed.comment.bean.Comment
import com.mivetia.android.biz.feed.community.bean.CommunityVideoItemBean

class CommunityCommentAdapter(
    private val context: Context,
    private val videoItem: CommunityVideoItemBean,
    private val clickAction: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds Comment objects and, at most once, the comment count; getItemViewType treats any entry
     * that is not a Comment as the "more" row.
     */
    private val items = ArrayList<Any>()

    companion object {
        private const val TYPE_COMMENT = 1
        private const val TYPE_MORE_COMMENT = 2
    }

    init {
        initItems()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_MORE_COMMENT) {
            return MoreCommentViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.layout_more_comment, parent, false
                )
            )
        } else {
            return CommentViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.layout_one_comment,
                    parent, false
                )
            )
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType != TYPE_MORE_COMMENT) {
            val comment: Comment = items[position] as Comment
            (holder as CommentViewHolder).apply {
                getCommentText().text = buildCommentText(comment)
                // The listener is set again on every bind because a recycled holder may have been
                // bound at another position.
                itemView.setOnClickListener {
                    // ignore repeated clicks in quick succession
                    if (ThrottleUtils.isThrottled()) {
                        return@setOnClickListener
                    }
                    clickAction()
                }
            }
        } else {
            // The only non-Comment entry ever added is videoItem.commentCount, and this cast
            // expects it to be a Long.
            val count = items[position] as Long
            (holder as MoreCommentViewHolder).apply {
                getMoreCommentText().text = context.getString(
                    R.string.watch_more_comments,
                    count
                )
                itemView.setOnClickListener {
                    if (ThrottleUtils.isThrottled()) {
                        return@setOnClickListener
                    }
                    clickAction()
                }
            }
        }

    }

    override fun getItemViewType(position: Int): Int {
        return if (items[position] is Comment) {
            TYPE_COMMENT
        } else {
            TYPE_MORE_COMMENT
        }
    }

    /**
     * Builds the first list: top comments in their order, then the count row only when
     * commentCount is 3 or more. For example, 5 gives [top..., 5], while 2 gives no count row.
     * Cached comments are not added here; they appear from the first refreshItems call.
     */
    private fun initItems() {
        videoItem.topComments?.let { comments ->
            comments.forEach { comment -> items.add(comment) }
        }

        if (videoItem.commentCount >= 3) {
            items.add(videoItem.commentCount)
        }
    }

    /**
     * Creates the cache list on first use, then inserts the comment at the front so the newest
     * shows first. A comment already present by equals is ignored and does not trigger a refresh.
     */
    fun addCacheComment(comment: Comment) {
        if (videoItem.cacheComments == null) {
            videoItem.cacheComments = arrayListOf()
        }
        videoItem.cacheComments?.let {
            if (!it.contains(comment)) {
                it.add(0, comment)
                refreshItems()
            }
        }
    }

    /**
     * Drops the comment from the cache along with any cached replies whose parentCommentId equals
     * its id. It then removes the comment from topComments by equals, and rebuilds the rows even
     * when nothing matched.
     */
    fun removeComment(comment: Comment) {
        videoItem.cacheComments?.let {
            // Removing through the iterator avoids changing the list while it is being walked.
            val iterator = it.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (TextUtils.equals(item.id, comment.id)
                    || TextUtils.equals(item.parentCommentId, comment.id)
                ) {
                    iterator.remove()
                }
            }
        }

        videoItem.topComments?.let {
            val index = it.indexOf(comment)
            if (index >= 0) {
                it.removeAt(index)
            }
        }
        refreshItems()
    }

    /**
     * Rebuilds the rows in the same order as initItems, then appends cached comments after the
     * count row. The whole list is redrawn because no item-level change is reported.
     */
    private fun refreshItems() {
        items.clear()
        videoItem.topComments?.let { comments ->
            comments.forEach { comment -> items.add(comment) }
        }

        if (videoItem.commentCount >= 3) {
            items.add(videoItem.commentCount)
        }

        // at most the first three cached comments are shown
        videoItem.cacheComments?.let {
            // For example, five cached comments add only indices 0, 1 and 2.
            if (it.size > 3) {
                (0..2).forEach { index ->
                    items.add(it[index])
                }
            } else {
                items.addAll(it)
            }
        }

        notifyDataSetChanged()
    }

    /**
     * Produces "userName reply repliedUserName：text" and greys only the reply word. A missing name
     * or text becomes an empty string.
     */
    private fun buildCommentText(comment: Comment): CharSequence {
        val spanBuilder = SpannableStringBuilder()
        spanBuilder.append(comment.userName ?: "")

        if (!TextUtils.isEmpty(comment.repliedUserName)) {
            spanBuilder.append(" ")
            val replyText = context.getString(R.string.reply_text)
            spanBuilder.append(replyText)
            spanBuilder.append(" ")
            spanBuilder.append(comment.repliedUserName ?: "")
            // The span starts after the user name and its following space. With userName "Ann" and
            // a five-character reply text, it covers offsets 4 up to 9. A null userName counts as
            // length 0.
            spanBuilder.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        R.color.white_40
                    )
                ),
                (comment.userName?.length ?: 0) + 1,
                (comment.userName?.length ?: 0) + replyText.length + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // A full-width colon separates the names from the comment body.
        spanBuilder.append("：")
        spanBuilder.append(comment.text ?: "")
        return spanBuilder
    }


    /**
     * Treats two rows as the same item, and as having the same content, exactly when their entries
     * are equal by equals.
     */
    class DiffUtilCallback : DiffUtil.Callback() {
        private lateinit var oldList: List<Any>
        private lateinit var newList: List<Any>
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }
    }
}
