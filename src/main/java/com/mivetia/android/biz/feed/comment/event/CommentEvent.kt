/*
 * An event object that carries a comment, its id and its list position, passing the code 15 to the
 * base Event. The init block only marks trace entry and exit.
 */
package com.mivetia.android.biz.feed.comment.event

import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.biz.feed.comment.bean.Comment
import com.mivetia.android.core.event2.Event

class CommentEvent(
    val comment: Comment,
    val commentId: Long,
    val position: Int
) : Event(15) {
    init {
        AppMethodBeat.i(15398)
        AppMethodBeat.o(15398)
    }
}
