/*
 * Fills an author-description comment row: the avatar, the user name and the comment text from the
 * Comment held as data. The list framework inflates the layout named by getLayoutId and builds a
 * ViewHolder on it, which looks up the three views once. bind then writes the current Comment into
 * those cached views.
 */
package com.mivetia.android.biz.feed.comment.vo

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.biz.feed.R
import com.mivetia.android.biz.feed.comment.bean.Comment
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import com.mivetia.android.core.ui.widget.CircleImageView
import com.mivetia.android.core.utils.GlideHelper

class AuthorDescCommentViewObject protected constructor() : ViewObject<AuthorDescCommentViewObject.ViewHolder>(null, null, null, null) {
    private var showAuthorDesc: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.item_author_desc_comment_list
    }

    override fun bind(holder: ViewHolder) {
        AppMethodBeat.i(15400)
        // If a Robust patch is installed in changeQuickRedirect, PatchProxy runs it in place of
        // this body and reports it as supported. The method then returns at once, closing the
        // trace first so every AppMethodBeat.i has its matching o.
        if (PatchProxy.proxy(arrayOf<Any>(holder), this, changeQuickRedirect, false, 1746, arrayOf<Class<*>>(ViewHolder::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(15400)
            return
        }
        // The cast throws ClassCastException if this object was given data that is not a Comment.
        val comment = data as Comment
        // TextUtils.isEmpty is true for both null and "", so either case sets the default avatar
        // straight away and starts no image load.
        if (TextUtils.isEmpty(comment.thumbnailHeadIcon)) {
            holder.ivAvatar.setImageResource(R.drawable.default_avatar_1)
        } else {
            // Glide shows the placeholder until the URL loads, and override(27, 27) decodes the
            // image at 27×27 pixels rather than at its full size.
            GlideHelper.getFromContext(context)
                    .load(comment.thumbnailHeadIcon)
                    .placeholder(R.drawable.default_avatar_1)
                    .override(27, 27)
                    .into(holder.ivAvatar)
        }
        holder.userName.text = comment.userName
        holder.text.text = comment.text
        AppMethodBeat.o(15400)
    }

    fun setShowAuthorDesc(showAuthorDesc: Boolean) {
        this.showAuthorDesc = showAuthorDesc
    }

    /**
     * Holds the avatar, name and text views found once per inflated row, so bind does no repeated
     * findViewById lookups.
     */
    class ViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        val ivAvatar: CircleImageView
        val userName: TextView
        val text: TextView

        init {
            AppMethodBeat.i(15402)
            ivAvatar = itemView.findViewById(R.id.item_comment_user_avatar)
            userName = itemView.findViewById(R.id.item_comment_user_name)
            text = itemView.findViewById(R.id.item_comment_text)
            AppMethodBeat.o(15402)
        }
    }

    /**
     * Static patch hook read by PatchProxy; while it is null, bind runs its own body.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
