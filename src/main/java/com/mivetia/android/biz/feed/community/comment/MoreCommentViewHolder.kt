/*
 * Holds the "watch more comments" row, looking up its TextView once at construction so that the
 * adapter can set the count text through getMoreCommentText.
 */
package com.mivetia.android.biz.feed.community.comment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.biz.feed.R

class MoreCommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val moreCommentText: TextView
    
    /**
     * The lookup is wrapped in AppMethodBeat.i and AppMethodBeat.o calls that share one id.
     */
    init {
        AppMethodBeat.i(15822)
        moreCommentText = itemView.findViewById(R.id.watch_more_comment)
        AppMethodBeat.o(15822)
    }
    
    fun getMoreCommentText() = moreCommentText
    
}
