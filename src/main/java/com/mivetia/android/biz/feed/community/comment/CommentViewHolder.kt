/*
 * Holds one comment row, looking up its emoji-capable text view once at construction so that the
 * adapter can set the formatted comment through getCommentText.
 */
package com.mivetia.android.biz.feed.community.comment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.biz.feed.R
import com.mivetia.android.core.ui.emoji.EmojiconTextView

class CommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val commentText: EmojiconTextView
    
    /**
     * The lookup is wrapped in AppMethodBeat.i and AppMethodBeat.o calls that share one id.
     */
    init {
        AppMethodBeat.i(15804)
        commentText = itemView.findViewById(R.id.comment_text)
        AppMethodBeat.o(15804)
    }
    
    fun getCommentText() = commentText
    
}
