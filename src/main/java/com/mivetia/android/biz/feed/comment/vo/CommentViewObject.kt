/*
 * Binds one Comment to a comment-list row and turns taps on parts of the row into actions raised
 * through raiseAction. Those actions are handled by whoever listens for the action ids. The
 * framework calls bind with a ViewHolder. bindHolder then fills in the avatar, names, gender
 * icons, like count, text and relative time, and attaches every listener. The delete button shows
 * only for the current user's own comments, and it asks for confirmation in a TwoButtonDialog
 * before raising the delete action. A one-shot shouldFade flag, set before a bind, makes that bind
 * play a fading highlight over the row.
 */
package com.mivetia.android.biz.feed.comment.vo

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.aop.AopAutoTrackHelper
import com.xiaomi.bn.utils.coreutils.ScreenUtils
import com.xiaomi.bn.utils.coreutils.ThrottleUtils
import com.mivetia.android.biz.feed.R
import com.mivetia.android.biz.feed.comment.bean.Comment
import com.mivetia.android.biz.login.UserManager
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider
import com.mivetia.android.core.ui.common_recycler_layout.registry.Marker
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import com.mivetia.android.core.ui.dialog.BaseDialog
import com.mivetia.android.core.ui.dialog.TwoButtonDialog
import com.mivetia.android.core.ui.widget.CircleImageView
import com.mivetia.android.core.utils.GlideHelper
import com.mivetia.android.core.utils.NumberFormatUtils
import com.mivetia.android.core.utils.TimeFormatter

/**
 * 评论展示 ViewObject
 */
open class CommentViewObject(context: Context, data: Comment, actionDelegateFactory: ActionListenerProvider, viewObjectFactory: Marker) : ViewObject<CommentViewObject.ViewHolder>(context, data, actionDelegateFactory, viewObjectFactory) {

    /**
     * Holds the last holder bound. fadeOutHighlight reads its highlight view, so this field only
     * has a value after bindHolder has run.
     */
    private var holder: ViewHolder? = null
    /**
     * One-shot request for the highlight animation. setGenderIcon has no part in it: setShouldFade
     * sets it, and the next bindHolder consumes and clears it, so later rebinds of the same row do
     * not replay the fade.
     */
    private var shouldFade: Boolean = false

    init {
        AppMethodBeat.i(15421)
        AppMethodBeat.o(15421)
    }

    /**
     * Takes effect only if called before the row is bound. Calling it after a bind does nothing
     * until the next bind.
     */
    fun setShouldFade(shouldFade: Boolean) {
        this.shouldFade = shouldFade
    }

    override fun getLayoutId(): Int {
        return R.layout.item_comment_list
    }

    /**
     * Delegates to the open bindHolder, so subclasses can override the binding while this entry
     * point stays the same.
     */
    override fun bind(holder: ViewHolder) {
        AppMethodBeat.i(15414)
        bindHolder(holder)
        AppMethodBeat.o(15414)
    }

    /**
     * Resets every view and listener, because a recycled holder still carries the previous
     * comment's text, visibility and click handlers. For that reason each branch below sets the
     * shown state and the hidden state explicitly.
     */
    open fun bindHolder(holder: ViewHolder) {
        AppMethodBeat.i(15413)
        if (PatchProxy.proxy(arrayOf<Any?>(holder), this, patchRedirect, false, 1753, arrayOf<Class<*>>(ViewHolder::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(15413)
            return
        }
        this.holder = holder
        val data = this.data as Comment
        val avatar = data.getSmallAvatar()
        // With no avatar URL, the bundled default image is shown. Otherwise Glide loads the image
        // at the size from getAvatarWidth/getAvatarHeight, showing the default as a placeholder
        // while it loads.
        if (TextUtils.isEmpty(avatar)) {
            holder.ivAvatar.setImageResource(R.drawable.default_avatar)
        } else {
            GlideHelper.getFromContext(context).load(avatar).override(getAvatarWidth(), getAvatarHeight()).placeholder(R.drawable.default_avatar).into(holder.ivAvatar)
        }
        holder.nameView.text = data.userName
        setGenderIcon(data.gender, holder.genderView)
        // A count of 0 shows no number at all, for example 0 gives empty text. Larger counts go
        // through formatCountCompact.
        holder.likeCountView.text = if (data.likeCount > 0L) NumberFormatUtils.formatCountCompact(data.likeCount) else ""
        // Avatar and name taps are dropped while ThrottleUtils reports a throttle. Every exit path
        // still reports the click to AopAutoTrackHelper and closes the trace mark.
        holder.ivAvatar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AppMethodBeat.i(15426)
                if (PatchProxy.proxy(arrayOf<Any?>(v), this, patchRedirect, false, 1762, arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupported) {
                    AopAutoTrackHelper.trackViewOnClick(v)
                    AppMethodBeat.o(15426)
                    return
                }
                if (ThrottleUtils.isThrottled()) {
                    AopAutoTrackHelper.trackViewOnClick(v)
                    AppMethodBeat.o(15426)
                    return
                }
                raiseAction(R.id.vo_action_comment_avatar_click)
                AopAutoTrackHelper.trackViewOnClick(v)
                AppMethodBeat.o(15426)
            }
        })
        holder.nameView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AppMethodBeat.i(15427)
                if (PatchProxy.proxy(arrayOf<Any?>(v), this, patchRedirect, false, 1763, arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupported) {
                    AopAutoTrackHelper.trackViewOnClick(v)
                    AppMethodBeat.o(15427)
                    return
                }
                if (ThrottleUtils.isThrottled()) {
                    AopAutoTrackHelper.trackViewOnClick(v)
                    AppMethodBeat.o(15427)
                    return
                }
                raiseAction(R.id.vo_action_comment_nickname_click)
                AopAutoTrackHelper.trackViewOnClick(v)
                AppMethodBeat.o(15427)
            }
        })
        // The relative time is computed once, against the clock at bind time. It is not refreshed
        // until the row is bound again.
        val timeString = TimeFormatter.formatRelativeTime(data.timestamp, System.currentTimeMillis())
        // With no replied-to user, the reply arrow, name and gender are all hidden. With one,
        // setGenderIcon can still hide the gender view for an unknown gender value.
        if (TextUtils.isEmpty(data.repliedUserName)) {
            holder.replyIcon.visibility = View.GONE
            holder.repliedNameView.visibility = View.GONE
            holder.repliedGenderView.visibility = View.GONE
        } else {
            holder.replyIcon.visibility = View.VISIBLE
            holder.repliedNameView.visibility = View.VISIBLE
            setGenderIcon(data.repliedUserGender, holder.repliedGenderView)
            holder.repliedNameView.text = data.repliedUserName
            // The listener is attached only in this branch. When there is no replied name the view
            // is GONE, so a handler left over from an earlier bind cannot be tapped.
            holder.repliedNameView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    AppMethodBeat.i(15428)
                    if (PatchProxy.proxy(arrayOf<Any?>(v), this, patchRedirect, false, 1764, arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupported) {
                        AopAutoTrackHelper.trackViewOnClick(v)
                        AppMethodBeat.o(15428)
                        return
                    }
                    raiseAction(R.id.vo_action_comment_replied_nickname_click)
                    AopAutoTrackHelper.trackViewOnClick(v)
                    AppMethodBeat.o(15428)
                }
            })
        }
        holder.contentView.text = data.text
        holder.timeView.text = timeString
        // The selected state marks the like view as liked. The same view also serves as the like
        // button below.
        holder.likeCountView.isSelected = data.isLiked
        // Raises the row click on finger lift, except for author-description rows. Returning false
        // leaves the event unconsumed, so the row and its children still get their normal touch
        // handling.
        holder.itemView.setOnTouchListener { v, event ->
            AppMethodBeat.i(15429)
            val result = PatchProxy.proxy(arrayOf<Any?>(v, event), this, patchRedirect, false, 1765, arrayOf<Class<*>>(View::class.java, MotionEvent::class.java), Boolean::class.javaPrimitiveType)
            if (result.isSupported) {
                AppMethodBeat.o(15429)
                return@setOnTouchListener result.result as Boolean
            }
            if (event.action == MotionEvent.ACTION_UP && !data.isAuthorDesc) {
                raiseAction(R.id.vo_action_item_comment_click)
            }
            AppMethodBeat.o(15429)
            return@setOnTouchListener false
        }
        holder.likeCountView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AppMethodBeat.i(15430)
                if (PatchProxy.proxy(arrayOf<Any?>(v), this, patchRedirect, false, 1766, arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupported) {
                    AopAutoTrackHelper.trackViewOnClick(v)
                    AppMethodBeat.o(15430)
                    return
                }
                raiseAction(R.id.vo_action_item_comment_like_click)
                AopAutoTrackHelper.trackViewOnClick(v)
                AppMethodBeat.o(15430)
            }
        })
        // Delete is shown only when isOwnComment matches the comment's userId with the current
        // user's id.
        holder.deleteView.visibility = if (isOwnComment(data)) View.VISIBLE else View.GONE
        holder.deleteView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AppMethodBeat.i(15431)
                if (PatchProxy.proxy(arrayOf<Any?>(v), this, patchRedirect, false, 1767, arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupported) {
                    AopAutoTrackHelper.trackViewOnClick(v)
                    AppMethodBeat.o(15431)
                    return
                }
                // The dialog needs an Activity. If none is found in the context chain, the tap is
                // only tracked and nothing else happens.
                val activity = findActivity()
                if (activity != null) {
                    TwoButtonDialog.Builder(activity)
                            .setTitle("")
                            .setDesc(context.getString(R.string.comment_delete_dialog_title))
                            .setCancelText(context.getString(R.string.cancel))
                            .setCancelListener(CancelClickListener())
                            .setConfirmText(context.getString(R.string.confirm))
                            .setConfirmListener(object : TwoButtonDialog.DialogActionListener {
                                // Confirm closes the dialog first and then raises the delete
                                // action, so the actual removal is left to that action's handler.
                                // Cancel only dismisses, through CancelClickListener.
                                override fun onAction(dialog: BaseDialog) {
                                    AppMethodBeat.i(15432)
                                    if (PatchProxy.proxy(arrayOf<Any?>(dialog), this, patchRedirect, false, 1768, arrayOf<Class<*>>(BaseDialog::class.java), Void.TYPE).isSupported) {
                                        AppMethodBeat.o(15432)
                                        return
                                    }
                                    dialog.dismiss()
                                    raiseAction(R.id.vo_action_item_comment_delete)
                                    AppMethodBeat.o(15432)
                                }
                            }).build().show()
                }
                AopAutoTrackHelper.trackViewOnClick(v)
                AppMethodBeat.o(15431)
            }

        })
        // The flag is cleared before animating, so only this bind plays the highlight.
        if (shouldFade) {
            shouldFade = false
            fadeOutHighlight()
        }
        AppMethodBeat.o(15413)
    }

    /**
     * Follows baseContext links until it reaches an Activity. For example, a ContextThemeWrapper
     * around an Activity yields the Activity on the second step. A chain that ends in a context
     * that is not a wrapper returns null.
     */
    private fun findActivity(): Activity? {
        AppMethodBeat.i(15415)
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 1754, arrayOf<Class<*>>(), Activity::class.java)
        if (result.isSupported) {
            AppMethodBeat.o(15415)
            return result.result as Activity?
        }
        var it: Context? = context
        while (it is ContextWrapper) {
            if (it is Activity) {
                AppMethodBeat.o(15415)
                return it
            }

            it = it.baseContext
        }

        AppMethodBeat.o(15415)
        return null
    }

    /**
     * Compares the current user's id with the comment's id using TextUtils.equals, which treats
     * two nulls as equal.
     */
    private fun isOwnComment(comment: Comment): Boolean {
        AppMethodBeat.i(15416)
        val result = PatchProxy.proxy(arrayOf<Any?>(comment), this, patchRedirect, false, 1755, arrayOf<Class<*>>(Comment::class.java), Boolean::class.javaPrimitiveType)
        if (result.isSupported) {
            AppMethodBeat.o(15416)
            return result.result as Boolean
        }
        val userManager = UserManager.getInstance()
        val own = TextUtils.equals(userManager.user.userId, comment.userId)
        AppMethodBeat.o(15416)
        return own
    }

    /**
     * Open so subclasses can change the avatar size. The value becomes Glide's load size, and
     * dpToPx converts 30dp for the screen density, for example 90px at density 3.
     */
    open fun getAvatarWidth(): Int {
        AppMethodBeat.i(15417)
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 1756, arrayOf<Class<*>>(), Int::class.javaPrimitiveType)
        if (result.isSupported) {
            AppMethodBeat.o(15417)
            return result.result as Int
        }
        val width = ScreenUtils.dpToPx(30f)
        AppMethodBeat.o(15417)
        return width
    }

    /**
     * Matches the width at 30dp, so the loaded avatar is square for the circular image view.
     */
    open fun getAvatarHeight(): Int {
        AppMethodBeat.i(15418)
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 1757, arrayOf<Class<*>>(), Int::class.javaPrimitiveType)
        if (result.isSupported) {
            AppMethodBeat.o(15418)
            return result.result as Int
        }
        val height = ScreenUtils.dpToPx(30f)
        AppMethodBeat.o(15418)
        return height
    }

    // Shows the highlight overlay, then fades it out and hides it again.
    private fun fadeOutHighlight() {
        AppMethodBeat.i(15419)
        if (PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 1758, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(15419)
            return
        }
        // The layout may lack highlight_v, so the overlay is skipped when either the holder or the
        // view is null.
        if (holder != null && holder!!.highlightView != null) {
            val view = holder!!.highlightView
            view!!.visibility = View.VISIBLE
            // The overlay stays visible for 800ms, then fades linearly to alpha 0 over 1000ms,
            // ending about 1.8s after it starts. FadeOutListener then hides it.
            view.animate().alpha(0f).setStartDelay(800).setInterpolator(LinearInterpolator()).setListener(FadeOutListener(view)).setDuration(1000).start()
        }
        AppMethodBeat.o(15419)
    }

    /**
     * Sets visibility in every case because recycled views keep their last state. A value of 0
     * shows the male icon, 1 shows the female icon, and any other value hides the view.
     */
    private fun setGenderIcon(gender: Int, genderView: ImageView) {
        AppMethodBeat.i(15420)
        if (PatchProxy.proxy(arrayOf<Any?>(gender, genderView), this, patchRedirect, false, 1759, arrayOf<Class<*>>(Integer.TYPE, ImageView::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(15420)
            return
        }
        when (gender) {
            0 -> {
                genderView.visibility = View.VISIBLE
                genderView.setImageResource(R.drawable.ic_user_male)
            }
            1 -> {
                genderView.visibility = View.VISIBLE
                genderView.setImageResource(R.drawable.ic_user_female)
            }
            else -> genderView.visibility = View.GONE
        }
        AppMethodBeat.o(15420)
    }

    /**
     * Looks up the row's views once per inflated row. The two init blocks surround these property
     * initializers, which run in declaration order between them, so the trace marks cover all the
     * lookups.
     */
    open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            AppMethodBeat.i(15423)
        }

        /**
         * Nullable because the layout may lack highlight_v. fadeOutHighlight checks for null
         * before using it.
         */
        val highlightView: View? = itemView.findViewById(R.id.highlight_v)
        val ivAvatar: CircleImageView = itemView.findViewById(R.id.item_comment_user_avatar)
        val nameView: TextView = itemView.findViewById(R.id.item_comment_user_name)
        val replyIcon: ImageView = itemView.findViewById(R.id.item_comment_reply)
        val repliedNameView: TextView = itemView.findViewById(R.id.item_comment_replied_user_name)
        val genderView: ImageView = itemView.findViewById(R.id.item_gender)
        val likeCountView: TextView = itemView.findViewById(R.id.item_comment_like_count)
        val contentView: TextView = itemView.findViewById(R.id.item_comment_text)
        val timeView: TextView = itemView.findViewById(R.id.item_comment_time)
        val deleteView: TextView = itemView.findViewById(R.id.item_delete_comment)
        val repliedGenderView: ImageView = itemView.findViewById(R.id.item_comment_replied_gender)

        init {
            AppMethodBeat.o(15423)
        }
    }

    /**
     * Hides the overlay both when the fade ends and when it is cancelled, so an interrupted fade
     * does not leave the overlay on screen.
     */
    class FadeOutListener internal constructor(private val view: View) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator?) {
            AppMethodBeat.i(15424)
            if (PatchProxy.proxy(arrayOf<Any?>(animation), this, patchRedirect, false, 1760, arrayOf<Class<*>>(Animator::class.java), Void.TYPE).isSupported) {
                AppMethodBeat.o(15424)
                return
            }
            super.onAnimationEnd(animation)
            view.visibility = View.GONE
            AppMethodBeat.o(15424)
        }

        override fun onAnimationCancel(animation: Animator?) {
            AppMethodBeat.i(15425)
            if (PatchProxy.proxy(arrayOf<Any?>(animation), this, patchRedirect, false, 1761, arrayOf<Class<*>>(Animator::class.java), Void.TYPE).isSupported) {
                AppMethodBeat.o(15425)
                return
            }
            super.onAnimationCancel(animation)
            view.visibility = View.GONE
            AppMethodBeat.o(15425)
        }

        companion object {
            @JvmField
            var patchRedirect: ChangeQuickRedirect? = null
        }
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
