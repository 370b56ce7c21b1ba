/*
 * Binds one community video feed entry (a CommunityVideoItemBean) to its row: the poster and
 * player sizing, author, follow button, like, comments, share, description and the top-supporter
 * strip. bind() stores the holder and bean in fields. The public update methods (setFollowState,
 * updateLikeState, addComment, setCommentCount, bindSupporters) and the AutoPlayTarget
 * play()/stop() later work on those stored views and do nothing until bind has run. User clicks
 * never change data here; each click passes a throttle check and is turned into a raiseAction id
 * for the host to handle. Like and share first go through checkLoggedIn, which may defer the
 * action to a login callback.
 */
package com.mivetia.android.biz.feed.community.vo

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.xiaomi.bn.utils.coreutils.ScreenUtils
import com.xiaomi.bn.utils.coreutils.ThrottleUtils
import com.xiaomi.bn.videoplayer.PlayerView
import com.mivetia.android.biz.feed.R
import com.mivetia.android.biz.feed.comment.bean.Comment
import com.mivetia.android.biz.feed.community.bean.CommunityVideoItemBean
import com.mivetia.android.biz.feed.community.comment.CommunityCommentAdapter
import com.mivetia.android.biz.feed.community.player.VideoPlayStateCache
import com.mivetia.android.biz.feed.community.player.AutoPlayTarget
import com.mivetia.android.biz.feed.video.ui.GestureVideoContainerView
import com.mivetia.android.biz.feed.video.ui.LikeClapShineView
import com.mivetia.android.biz.login.UserManager
import com.mivetia.android.biz.login.LoginManager
import com.mivetia.android.biz.login.account.AccountProvider
import com.mivetia.android.biz.login.account.Account
import com.mivetia.android.biz.login.bean.UserInfo
import com.mivetia.android.core.R as CoreR
import com.mivetia.android.core.ui.common_recycler_layout.CustomLinearLayoutManager
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider
import com.mivetia.android.core.ui.common_recycler_layout.registry.Marker
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import com.mivetia.android.core.ui.shape.round_mask.RoundCornerConstraintLayout
import com.mivetia.android.core.ui.widget.CircleImageView
import com.mivetia.android.core.ui.widget.FollowButton
import com.mivetia.android.core.utils.GlideHelper
import com.mivetia.android.core.utils.NumberFormatUtils
import io.reactivex.rxjava3.functions.Consumer

/**
 * 社区视频多态项
 *
 * 功能：
 * - 点赞/评论/分享
 * - 关注按钮
 */
class CommunityVideoViewObject(
    context: Context,
    data: Any,
    actionDelegateFactory: ActionListenerProvider,
    viewObjectFactory: Marker
) : ViewObject<CommunityVideoViewObject.ViewHolder>(context, data, actionDelegateFactory, viewObjectFactory), AutoPlayTarget {

    /**
     * Looks up every child view once per inflated row; the exposed fields are what the bind and
     * update methods write into.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarView: CircleImageView = itemView.findViewById(R.id.iv_author_avatar)
        val nameView: TextView = itemView.findViewById(R.id.tv_author_name)
        val followButton: FollowButton = itemView.findViewById(R.id.follow_button)
        val descriptionView: TextView = itemView.findViewById(R.id.tv_desc)
        val likeLayout: LinearLayout = itemView.findViewById(R.id.like_layout)
        val likeView: LikeClapShineView = itemView.findViewById(R.id.iv_like)
        val likeCountView: TextView = itemView.findViewById(R.id.tv_like)
        val commentCountView: TextView = itemView.findViewById<AppCompatTextView>(R.id.tv_comment)
        val shareCountView: TextView = itemView.findViewById<AppCompatTextView>(R.id.tv_share)
        val firstSupporterAvatar: CircleImageView = itemView.findViewById(R.id.iv_supporter_avatar_0)
        val secondSupporterAvatar: CircleImageView = itemView.findViewById(R.id.iv_supporter_avatar_1)
        val thirdSupporterAvatar: CircleImageView = itemView.findViewById(R.id.iv_supporter_avatar_2)
        val supporterCountView: TextView = itemView.findViewById(R.id.tv_supporter_num_desc)
        val commentRecycler: RecyclerView = itemView.findViewById(R.id.comment_recycler_view)
        private val playerContainer: ConstraintLayout =
            itemView.findViewById<RoundCornerConstraintLayout>(R.id.player_view_container)
        val itemContainer: GestureVideoContainerView = itemView.findViewById(R.id.item_container)
        val playerView: PlayerView = itemView.findViewById(R.id.player_view)
        val progressContainer: FrameLayout = itemView.findViewById(R.id.fl_progress_container)

        init {
            // Spaces the comment rows. The first row, and any row whose view type differs from the
            // row above, gets 10dp of top space; a row that follows one of the same type gets 4dp.
            // For example, types A, A, B give 10dp, 4dp, 10dp.
            commentRecycler.addItemDecoration(object : RecyclerView.ItemDecoration() {

                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // With no adapter set, the rect keeps whatever super left, so no extra spacing
                    // is applied.
                    val adapter = parent.adapter ?: return
                    val position = parent.getChildAdapterPosition(view)
                    if (position == 0) {
                        // 第一项顶部留间距
                        outRect.top = ScreenUtils.dpToPx(10f)
                    } else {
                        // If the view has no adapter position, getChildAdapterPosition returns -1
                        // and previousPosition becomes -2. The check below then fails and the row
                        // falls back to 4dp.
                        val previousPosition = position - 1
                        if (previousPosition >= 0 && adapter.getItemViewType(position) != adapter.getItemViewType(previousPosition)) {
                            outRect.top = ScreenUtils.dpToPx(10f)
                        } else {
                            outRect.top = ScreenUtils.dpToPx(4f)
                        }
                    }
                }
            })
        }
    }

    /**
     * Set in bind and read by every later update method. Null means the object has not been bound
     * yet, and each such method then returns without effect.
     */
    private var viewHolder: ViewHolder? = null
    /**
     * Holds the same bean as data once bound; bindSupporters, updateLikeState, play and stop read
     * the supporter data, count and video id through this field.
     */
    private var itemBean: CommunityVideoItemBean? = null

    override fun getLayoutId(): Int {
        return R.layout.vo_community_video_item
    }

    override fun bind(viewHolder: ViewHolder) {
        val itemBean = data as CommunityVideoItemBean
        this.viewHolder = viewHolder
        this.itemBean = itemBean
        // When the framework reports this object recycled, the player's mute flag is set back to
        // false.
        addLifeCycleListener(object : ViewObject.LifeCycleListener {
            override fun onLifeCycleNotify(
                viewObject: ViewObject<*>,
                event: ViewObject.ViewObjectEvent
            ) {
                if (event === ViewObject.ViewObjectEvent.onViewObjectRecycled) {
                    viewHolder.playerView.setMuted(false)
                }
            }
        })
        // A single tap on the video area calls pausePlayer(); touch-down events are accepted and
        // ignored.
        viewHolder.itemContainer.setOnGestureListener(object : GestureVideoContainerView.OnGestureListener {
            override fun onSingleTap() {
                pausePlayer()
            }

            override fun onTouchDown(event: MotionEvent) {
            }
        })

        // The two fields must already be assigned at this point because bindSupportersSection ends
        // in bindSupporters, which reads them rather than its arguments.
        loadPoster(viewHolder, itemBean)
        bindAuthor(viewHolder, itemBean)
        bindFollowButton(viewHolder, itemBean)
        bindLikeButton(viewHolder, itemBean)
        bindComments(viewHolder, itemBean)
        bindShareButton(viewHolder, itemBean)
        bindDescription(viewHolder, itemBean)
        bindSupportersSection(viewHolder, itemBean)
    }

    override fun onViewRecycled() {
        super.onViewRecycled()
        // Clears LoginManager's login listener when the row is recycled, after the base class has
        // handled the recycle.
        LoginManager.getInstance().clearLoginListener()
    }

    /**
     * Runs only when the player reports itself inactive; an active player is left untouched.
     */
    private fun loadPoster(holder: ViewHolder, itemBean: CommunityVideoItemBean) {
        if (!holder.playerView.isActive()) {
            val requestOptions = RequestOptions()
                .placeholder(R.color.black)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .skipMemoryCache(false)

            // Short videos are center-cropped to fill the view; every other item type is fitted
            // inside it.
            if (itemBean.itemType == "shortvideo") {
                requestOptions.centerCrop()
            } else {
                requestOptions.fitCenter()
            }

            // Prefers posterUrl and falls back to smallPostUrl when posterUrl is null or empty.
            val posterUrl = if (!TextUtils.isEmpty(itemBean.posterUrl)) {
                itemBean.posterUrl
            } else {
                itemBean.smallPostUrl
            }

            if (itemBean.itemType == "shortvideo") {
                holder.playerView.showCoverImage(posterUrl, requestOptions)
                // The aspect ratio is width/height, so 720x1280 gives 0.5625. If either side is 0
                // the ratio is 6/7, about 0.857, and no division by zero occurs.
                val aspectRatio = if (itemBean.width != 0 && itemBean.height != 0) {
                    itemBean.width.toDouble() / itemBean.height.toDouble()
                } else {
                    6.0 / 7.0
                }
                holder.playerView.setAspectRatio(aspectRatio)
                holder.playerView.setResizeMode(1)
            } else {
                // Items that are not short videos use the scaled cover call and turn zoom off
                // instead of setting an aspect ratio.
                holder.playerView.showCoverImageScaled(posterUrl, false, requestOptions)
                holder.playerView.toggleZoomScreen(false)
            }
        }
    }

    private fun pausePlayer() {
        val playerView = viewHolder?.playerView ?: return
        playerView.clearCache()
    }

    fun getProgressContainer(): FrameLayout? {
        return viewHolder?.progressContainer
    }

    private fun bindDescription(holder: ViewHolder, itemBean: CommunityVideoItemBean) {
        holder.descriptionView.text = itemBean.desc
    }

    private fun bindSupportersSection(holder: ViewHolder, itemBean: CommunityVideoItemBean) {
        bindSupporters()
    }

    /**
     * Public so it can be run again after the bean's supporter data changes. It reads the stored
     * fields rather than arguments and returns early before bind.
     */
    fun bindSupporters() {
        val itemBean = this.itemBean ?: return
        val viewHolder = this.viewHolder ?: return
        // Needs at least three supporters. A null list or fewer than three hides all three avatars
        // and the count text together, so the strip is shown complete or not at all.
        if ((itemBean.topSupporters?.size ?: 0) < 3) {
            viewHolder.firstSupporterAvatar.visibility = View.GONE
            viewHolder.secondSupporterAvatar.visibility = View.GONE
            viewHolder.thirdSupporterAvatar.visibility = View.GONE
            viewHolder.supporterCountView.visibility = View.GONE
            return
        }

        viewHolder.firstSupporterAvatar.visibility = View.VISIBLE
        viewHolder.secondSupporterAvatar.visibility = View.VISIBLE
        viewHolder.thirdSupporterAvatar.visibility = View.VISIBLE
        viewHolder.supporterCountView.visibility = View.VISIBLE

        // The cast holds because the size check above passed. Only the first three entries are
        // shown even if the list is longer. The count text uses supportCount from the bean, not
        // the size of this list.
        val supporters = itemBean.topSupporters as List<UserInfo>

        // 加载前3个支持者头像
        GlideHelper.getFromContext(context)
            .load(supporters[0].getSmallAvatar())
            .placeholder(CoreR.drawable.default_avatar)
            .into(viewHolder.firstSupporterAvatar)
        GlideHelper.getFromContext(context)
            .load(supporters[1].getSmallAvatar())
            .placeholder(CoreR.drawable.default_avatar)
            .into(viewHolder.secondSupporterAvatar)
        GlideHelper.getFromContext(context)
            .load(supporters[2].getSmallAvatar())
            .placeholder(CoreR.drawable.default_avatar)
            .into(viewHolder.thirdSupporterAvatar)

        // 设置描述文本
        viewHolder.supporterCountView.text = String.format(
            context.resources.getString(R.string.community_supporter_list_desc),
            itemBean.supportCount
        )
    }

    private fun bindAuthor(holder: ViewHolder, itemBean: CommunityVideoItemBean) {
        // Loads the author's small avatar with the default avatar as placeholder; the nickname
        // shown is cut by display width.
        GlideHelper.getFromContext(context)
            .load(itemBean.userInfo?.getSmallAvatar())
            .placeholder(CoreR.drawable.default_avatar)
            .into(holder.avatarView)
        holder.nameView.text =
            truncateNicknameToFourCharacters(itemBean.userInfo?.nickName)
        holder.nameView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A click that the throttle rejects is dropped; otherwise it becomes an action id
                // for the host.
                if (ThrottleUtils.isThrottled()) {
                    return
                }
                raiseAction(R.id.vo_action_video_nickname_click)
            }
        })

        // 头像点击
        holder.avatarView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (ThrottleUtils.isThrottled()) {
                    return
                }
                raiseAction(R.id.vo_action_video_avatar_click)
            }
        })
    }

    /**
     * Keeps leading characters while their summed width stays at or below 20 units. Characters in
     * the given range count 2 and all others count 1. A null nickname gives an empty string.
     */
    private fun truncateNicknameToFourCharacters(nickname: String?): String {
        if (nickname == null) return ""

        var currentLength = 0 // 当前宽度计算
        val result = StringBuilder() // 结果拼接

        // 逐个字符遍历
        for (i in nickname.indices) {
            val currentChar = nickname[i].toString()

            // 宽字符（如中文、全角符号）计为2，其余计为1
            val charWidth = if (currentChar.matches("[\u0391-\uFFE5]".toRegex())) 2 else 1

            currentLength += charWidth

            // 如果累积宽度超过20宽度单位，停止添加字符
            if (currentLength > 20) {
                // The first character that pushes the total past 20 ends the loop, so later narrow
                // characters are dropped too. Ten wide characters total 20 and all stay; an
                // eleventh brings 22 and is cut. Nineteen narrow characters followed by a wide one
                // reach 21, so only the nineteen remain.
                break
            }

            // 将完整字符添加到结果中
            result.append(currentChar)
        }

        return result.toString()
    }

    /**
     * False when no user is logged in; otherwise compares the stored user id with the given one.
     */
    private fun isCurrentUser(userId: String?): Boolean {
        val user = UserManager.getInstance().getUser()
        return user != null && user.userId == userId
    }

    /**
     * Hides the button on the viewer's own videos. For other videos the state comes from the
     * author's follow state, or 0 when userInfo is missing.
     */
    private fun bindFollowButton(holder: ViewHolder, itemBean: CommunityVideoItemBean) {
        // 自己发布的视频不显示关注按钮
        if (isCurrentUser(itemBean.userInfo?.userId)) {
            holder.followButton.visibility = View.GONE
        } else {
            holder.followButton.visibility = View.VISIBLE
            holder.followButton.setState(itemBean.userInfo?.getFollowState() ?: 0)
            holder.followButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (ThrottleUtils.isThrottled()) {
                        return
                    }
                    raiseAction(R.id.vo_action_video_follow_click)
                }
            })
        }
    }

    /**
     * Lets callers update the button state, with animation off by default; has no effect before
     * bind.
     */
    fun setFollowState(followState: Int, showAnimation: Boolean = false) {
        val viewHolder = this.viewHolder
        if (viewHolder != null) {
            viewHolder.followButton.setState(followState, showAnimation)
        }
    }

    /**
     * Returns true at once when a logged-in account exists. Otherwise it starts login with the
     * scene name and callback and returns false, so the caller must stop and leave the action to
     * the callback. If there is no account at all, nothing is started and the action is dropped.
     */
    private fun checkLoggedIn(loginScene: String, callback: Consumer<Boolean>): Boolean {
        val account: Account? = AccountProvider.getAccount()
        if (account != null && account.isLogin) {
            return true
        }

        AccountProvider.getAccount()?.login(context, loginScene, callback)

        return false
    }

    private fun bindLikeButton(holder: ViewHolder, itemBean: CommunityVideoItemBean) {
        holder.likeLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (ThrottleUtils.isThrottled()) {
                    return
                }
                // 检查登录状态
                handleLikeClick(holder, itemBean)
            }
        })

        // The initial icon and count come from the bean's like flag and supportCount.
        updateLikeState(itemBean.like)
    }

    private fun handleLikeClick(holder: ViewHolder, itemBean: CommunityVideoItemBean) {
        // When login is needed, the like is toggled from the login callback, and only when the
        // login succeeded.
        if (!checkLoggedIn(
                "like_content",
                object : Consumer<Boolean> {
                    override fun accept(aBoolean: Boolean) {
                        if (aBoolean) {
                            toggleLike(holder, itemBean)
                        }
                    }
                })) {
            return
        }

        toggleLike(holder, itemBean)
    }

    /**
     * Shows the icon opposite to the bean's current like flag; for example, like == false shows
     * the liked icon. The like flag itself is not changed here; only the like action is raised.
     */
    private fun toggleLike(holder: ViewHolder, itemBean: CommunityVideoItemBean) {
        val likeDrawable = if (!itemBean.like) {
            R.drawable.icon_liked
        } else {
            R.drawable.icon_unliked
        }
        holder.likeView.setImageResource(likeDrawable)
        raiseAction(R.id.vo_action_video_like_click)
    }

    /**
     * Resets scale to 1 before setting the icon, clearing any scale left on the view. The count is
     * read from supportCount: 0 or less shows the like label, otherwise the short-formatted
     * number.
     */
    fun updateLikeState(liked: Boolean) {
        val likeDrawable =
            if (liked) R.drawable.icon_liked else R.drawable.icon_unliked

        viewHolder?.likeView?.let { view ->
            view.scaleX = 1f
            view.scaleY = 1f
            view.setImageResource(likeDrawable)
        }

        val count = itemBean?.supportCount ?: 0L
        viewHolder?.likeCountView?.text =
            if (count > 0) NumberFormatUtils.formatCountShort(count) else context.getString(
                R.string.like
            )
    }

    private fun bindComments(holder: ViewHolder, itemBean: CommunityVideoItemBean) {
        // The comment count text follows the same rule as setCommentCount: positive counts are
        // short-formatted and zero shows the comment label.
        holder.commentCountView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (ThrottleUtils.isThrottled()) {
                    return
                }
                raiseAction(R.id.vo_action_video_comment_click)
            }
        })

        // 设置评论数量
        holder.commentCountView.text =
            if (itemBean.commentCount > 0) NumberFormatUtils.formatCountShort(itemBean.commentCount) else context.getString(
                R.string.comment
            )

        // 设置评论列表
        holder.commentRecycler.layoutManager = CustomLinearLayoutManager(context)
        // A new layout manager and adapter are created on each bind, so the list reflects the bean
        // just bound. A click on a comment row raises the community comment action.
        holder.commentRecycler.adapter = CommunityCommentAdapter(
            context,
            itemBean,
            { raiseAction(R.id.vo_action_community_comment_click) }
        )
    }

    /**
     * Adds the comment to the adapter's cache, then redraws the count from the bean's
     * commentCount. The count is not changed here, so the text shows whatever the bean held at
     * call time.
     */
    fun addComment(comment: Comment) {
        val adapter = viewHolder?.commentRecycler?.adapter
        if (adapter is CommunityCommentAdapter) {
            adapter.addCacheComment(comment)
        }
        val item = data
        if (item is CommunityVideoItemBean) {
            setCommentCount(item.commentCount)
        }
    }

    /**
     * Mirrors addComment: removes the comment from the adapter, then redraws the count from the
     * bean without changing it.
     */
    fun removeComment(comment: Comment) {
        val adapter = viewHolder?.commentRecycler?.adapter
        if (adapter is CommunityCommentAdapter) {
            adapter.removeComment(comment)
        }
        val item = data
        if (item is CommunityVideoItemBean) {
            setCommentCount(item.commentCount)
        }
    }

    fun setCommentCount(commentCount: Long) {
        viewHolder?.commentCountView?.text =
            if (commentCount > 0) NumberFormatUtils.formatCountShort(commentCount) else context.getString(
                R.string.comment
            )
    }

    /**
     * A share click goes through the throttle, then the login check, before the share action is
     * raised.
     */
    private fun bindShareButton(holder: ViewHolder, itemBean: CommunityVideoItemBean) {
        holder.shareCountView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (ThrottleUtils.isThrottled()) {
                    return
                }
                // 检查登录状态
                shareWithLogin()
            }
        })
    }

    private fun shareWithLogin() {
        if (!checkLoggedIn("share", object : Consumer<Boolean> {
                override fun accept(t: Boolean) {
                    trackShareClick()
                }
            })) {
            return
        }

        trackShareClick()
    }

    private fun trackShareClick() {
        raiseAction(R.id.vo_action_video_share_click)
    }

    /**
     * Returns the row's root view when it is a ViewGroup, or null before bind.
     */
    override fun getContainer(): ViewGroup? =
        viewHolder?.itemView as? ViewGroup

    /**
     * Raises the active action first, then resumes the player if the row is bound.
     */
    override fun play() {
        raiseAction(R.id.vo_action_community_item_active)
        viewHolder?.playerView?.let {
            Log.d("wulala","CommunityVideoViewObject -> onActive videoId=" + itemBean?.videoId + " getCurrentPosition=" + it.getCurrentPosition())
            it.resume()
        }
    }

    /**
     * Raises the inactive action, then saves the player position into VideoPlayStateCache under
     * the video id. The position is read before release() is called, so it comes from the player
     * before it is released.
     */
    override fun stop() {
        raiseAction(R.id.vo_action_community_item_inactive)
        viewHolder?.playerView?.let {
            Log.d("wulala","CommunityVideoViewObject -> inActive videoId=" + itemBean?.videoId + " getCurrentPosition=" + it.getCurrentPosition())
            VideoPlayStateCache.putTimestamp(itemBean?.videoId?:"", it.getCurrentPosition())
            it.release()
        }
    }

}
