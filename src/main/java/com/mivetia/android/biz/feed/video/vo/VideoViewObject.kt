/*
 * Binds one video feed item to its row views and turns taps on those views into actions raised
 * through raiseAction. It also plays Lottie and scale animations as feedback for follow, like,
 * comment and double-tap. bind stores the holder and the VideoItemBean in fields, so the public
 * update methods act on the row bound last and do nothing before bind. Follow, like, double-tap
 * and share first pass through requireLogin; when the user is not logged in, the same step is
 * retried from the login callback. Like and follow taps never change the bean here; the like state
 * and count change only through updateLikeState.
 */
package com.mivetia.android.biz.feed.video.vo

import android.animation.ValueAnimator
import android.content.Context
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RawRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.xiaomi.bn.utils.coreutils.ScreenUtils
import com.xiaomi.bn.utils.coreutils.ThrottleUtils
import com.xiaomi.bn.videoplayer.PlayerView
import com.mivetia.android.biz.feed.R
import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.biz.feed.video.helper.FollowGuideAnimHelper
import com.mivetia.android.biz.feed.video.ui.GestureVideoContainerView
import com.mivetia.android.biz.feed.video.ui.LikeClapShineView
import com.mivetia.android.biz.login.UserManager
import com.mivetia.android.biz.login.account.AccountProvider
import com.mivetia.android.biz.login.LoginManager
import com.mivetia.android.core.ui.animation.LottieAnimationHelper
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider
import com.mivetia.android.core.ui.common_recycler_layout.registry.Marker
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import com.mivetia.android.core.ui.widget.CircleImageView
import com.mivetia.android.core.utils.GlideHelper
import com.mivetia.android.core.utils.NumberFormatUtils
import io.reactivex.rxjava3.functions.Consumer

class VideoViewObject(context: Context, data: Any, actionDelegateFactory: ActionListenerProvider, viewObjectFactory: Marker, layoutType: Int) : ViewObject<VideoViewObject.ViewHolder>(context, data, actionDelegateFactory, viewObjectFactory) {
    /**
     * Chooses the description's bottom margin in bindDesc: 1 gives 16dp, any other value gives
     * 32dp.
     */
    private val layoutType: Int
    /**
     * Internal so LikeAnimEndListener can reach gestureLayout; stays null until the first bind.
     */
    internal var holder: ViewHolder? = null
    private var videoBean: VideoItemBean? = null
    /**
     * Last action passed to updateLikeState; 1 and 2 adjust the like count there.
     */
    private var likeAction: Int = 0

    /**
     * Lazy, so the context is cast to LifecycleOwner only when a follow or guide animation first
     * needs the helper.
     */
    private val followGuideHelper : Lazy<FollowGuideAnimHelper> = lazy { createHelper() }

    init {
        this.layoutType = layoutType
    }



    override fun getLayoutId(): Int {
        return R.layout.vo_video_list_item
    }

    override fun bind(holder: ViewHolder) {
        // The cast throws if the data is not a VideoItemBean.
        val bean = getData() as VideoItemBean
        this.holder = holder
        this.videoBean = bean
        // A touch-down reported by the container goes straight to the login-gated double-tap like,
        // with the touch coordinates in container space.
        holder.itemContainer.setOnGestureListener(object : GestureVideoContainerView.OnGestureListener {
            override fun onSingleTap() {
                pausePlayer()
            }

            override fun onTouchDown(e: MotionEvent) {
                onDoubleTapLike(e.x, e.y)
            }
        })
        bindPlayer(holder.playerView, bean)
        bindAuthor(holder, bean)
        bindFollowButton(holder, bean)
        bindLikeButton(holder, bean)
        bindCommentButton(holder, bean)
        bindShareButton(holder, bean)
        bindDesc(holder, bean)
        bindCommunityGroup(holder, bean)
    }

    /**
     * Clears the listener held by the shared LoginManager, not just one tied to this item.
     */
    override fun unbind() {
        super.unbind()
        LoginManager.getInstance().clearLoginListener()
    }

    private fun bindPlayer(playerView: PlayerView, bean: VideoItemBean) {
        // An active player keeps its current surface, so the cover is only set while it is idle.
        if (!playerView.isActive()) {
            var options = RequestOptions()
                .placeholder(R.color.black)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
            options = options.skipMemoryCache(false)
            if (bean.itemType == "shortvideo") {
                options.fitCenter()
            } else {
                options.centerCrop()
            }
            // Falls back to smallPostUrl when posterUrl is null or empty.
            val posterUrl = if (!bean.posterUrl.isNullOrEmpty()) {
                bean.posterUrl
            } else {
                bean.smallPostUrl
            }
            // Short videos get no poster image
            playerView.showCoverImage(if (bean.itemType == "shortvideo") "" else posterUrl, options)
        }
    }

    private fun pausePlayer() {
        holder?.playerView?.clearCache()
    }

    private fun bindAuthor(holder: ViewHolder, bean: VideoItemBean) {
        GlideHelper.getFromContext(context)
            .load(bean.userInfo?.getSmallAvatar())
            .placeholder(com.mivetia.android.core.R.drawable.default_avatar)
            .into(holder.avatarView)
        // Prefixes the truncated nickname with "@"; a null user or nickname shows just "@".
        holder.nameView.setText("@" + truncateName(bean.userInfo?.nickName))
        holder.nameView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (ThrottleUtils.isThrottled()) {
                    return
                }
                raiseAction(R.id.vo_action_video_nickname_click)
            }
        })
        holder.avatarView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (ThrottleUtils.isThrottled()) {
                    return
                }
                raiseAction(R.id.vo_action_video_avatar_click)
            }
        })
        // The VIP mark always stays hidden but keeps its layout space.
        holder.vipMark.visibility = View.INVISIBLE
    }

    // Cuts the name to 20 width units; characters in the full-width range count as two.
    private fun truncateName(nickName: String?): String {
        // Example: 19 ASCII letters followed by one full-width character add up to 21. The loop
        // stops there and returns only the 19 letters; every character after the first overflow is
        // dropped too.
        if (nickName == null) return ""
        val chCher = Regex("[\u0391-\uFFE5]")
        val maxLength = 20
        var length = 0
        val result = StringBuilder()
        for (i in nickName.indices) {
            val c = nickName.substring(i, i + 1)
            length += if (chCher.containsMatchIn(c)) 2 else 1
            if (length <= maxLength) {
                result.append(c)
            } else {
                break
            }
        }
        return result.toString()
    }

    private fun bindFollowButton(holder: ViewHolder, bean: VideoItemBean) {
        holder.followView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (ThrottleUtils.isThrottled()) {
                    return
                }
                onFollowClick(holder.followView, bean)
            }
        })
        var shouldShowFollow = false
        val userInfo = bean.userInfo
        val follow = bean.userInfo
        // The button is shown only when the author exists, is not the logged-in user and is not
        // yet followed. INVISIBLE keeps its space, so the row layout does not shift.
        if (!isCurrentUser(userInfo?.userId) && follow != null) {
            shouldShowFollow = !follow.isFollow
        }
        holder.followView.setVisibility(if (shouldShowFollow) View.VISIBLE else View.INVISIBLE)
        if (shouldShowFollow) {
            holder.followView.setImageResource(R.drawable.icon_unfollowed)
        }
    }

    /**
     * With animate set, any running view animation on the button is cancelled first, so it cannot
     * override the visibility and alpha set here.
     */
    fun updateFollowVisibility(isFollow: Boolean, animate: Boolean) {
        val holder = this.holder
        if (holder != null) {
            if (animate) {
                holder.followView.animate().cancel()
            }
            if (isFollow) {
                holder.followView.visibility = View.INVISIBLE
            } else {
                holder.followView.visibility = View.VISIBLE
                holder.followView.setImageResource(R.drawable.icon_unfollowed)
                // Alpha is reset because an earlier animation may have faded the button.
                holder.followView.alpha = 1.0f
            }
        }
    }

    /**
     * Uses the same rule as bindFollowButton, but reads the stored bean instead of a parameter.
     */
    private fun updateFollowVisibilityForUser() {
        val authorId = videoBean?.userInfo?.userId
        val follow = videoBean?.userInfo
        val shouldShow = !isCurrentUser(authorId) && (follow != null && !follow.isFollow)
        holder?.let {
            it.followView.setVisibility(if (shouldShow) View.VISIBLE else View.INVISIBLE)
        }
    }

    private fun onFollowClick(view: ImageView, bean: VideoItemBean) {
        // When login is needed, the follow is retried from the login callback. That callback
        // runs it only when login succeeded.
        if (!requireLogin("follow", object : Consumer<Boolean> {
            override fun accept(loginResult: Boolean) {
                if (loginResult) {
                    applyFollowState(view, bean)
                }
            }
        })) {
            return
        }
        applyFollowState(view, bean)
    }

    // Returns true when logged in; otherwise starts the login flow, which calls back on the listener.
    private fun requireLogin(reason: String, listener: Consumer<Boolean>): Boolean {
        // When no account object exists, nothing starts and false is returned, so the tap is
        // dropped.
        val account = AccountProvider.getAccount()
        if (account?.isLogin() == true) {
            return true
        }
        AccountProvider.getAccount()?.login(context, reason, listener)
        return false
    }

    /**
     * The bean still holds the state from before the tap, so the feedback and action fire only
     * when the author was unfollowed and not the current user.
     */
    private fun applyFollowState(view: ImageView, bean: VideoItemBean) {
        var shouldShowFollow = false
        val userInfo = bean.userInfo
        val follow = bean.userInfo
        if (!isCurrentUser(userInfo?.userId) && follow != null) {
            shouldShowFollow = !follow.isFollow
        }
        view.setVisibility(if (shouldShowFollow) View.VISIBLE else View.INVISIBLE)
        if (shouldShowFollow) {
            // The follow guide animation is stopped before the follow Lottie plays on the same
            // area.
            getFollowGuideHelper().cancelAnimIfNeeded()
            playFollowAnim()
            raiseAction(R.id.vo_action_video_follow_click)
        }
    }

    private fun bindLikeButton(holder: ViewHolder, bean: VideoItemBean) {
        holder.likeLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (ThrottleUtils.isThrottled()) {
                    return
                }
                onLikeClick(holder, bean)
            }
        })
        updateLikeUi(bean.like)
    }

    private fun onLikeClick(holder: ViewHolder, bean: VideoItemBean) {
        if (!requireLogin("like_content", object : Consumer<Boolean> {
            override fun accept(result: Boolean) {
                if (result) {
                    applyLikeState(holder, bean)
                }
            }
        })) {
            return
        }
        applyLikeState(holder, bean)
    }

    private fun applyLikeState(holder: ViewHolder, bean: VideoItemBean) {
        // The icon and animation follow the state before the tap. When the item was unliked, it
        // shows the liked icon and plays the heart Lottie; when it was liked, it shows the unliked
        // icon with a bounce. bean.like is left unchanged.
        val iconRes = if (!bean.like) R.drawable.icon_liked else R.drawable.icon_unliked
        holder.likeView.setImageResource(iconRes)
        if (bean.like) {
            playLikeBounce()
        } else {
            playLikeAnim()
        }
        raiseAction(R.id.vo_action_video_like_click)
    }

    private fun playLikeBounce() {
        // Scales 1 → 0.8 → 1.2 → 1 over 200 ms. The holder is read on each frame, so no view is
        // touched once it is null.
        val animator = ValueAnimator.ofFloat(1f, 0.8f, 1.2f, 1f)
        animator.interpolator = LinearInterpolator()
        animator.duration = 200
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val value = animation.animatedValue as Float
                holder?.likeView?.let {
                    it.scaleX = value
                    it.scaleY = value
                }
            }
        })
        animator.start()
    }

    fun updateLikeUi(isLike : Boolean) {
        val iconRes = if (isLike) R.drawable.icon_liked else R.drawable.icon_unliked
        holder?.likeView?.let { view ->
            view.scaleX = 1f
            view.scaleY = 1f
            view.setImageResource(iconRes)
        }
        // The count comes from the stored bean; zero or a missing bean shows the like label
        // instead of a number.
        val count = videoBean?.supportCount ?: 0L
        holder?.likeCountView?.let { countView ->
            countView.setText(
                if (count > 0) NumberFormatUtils.formatCountShort(count)
                else context.getString(R.string.like))
        }
    }

    /**
     * Updates only the bean; the views change when updateLikeUi is called. Example: with
     * supportCount 0, action 2 keeps it at 0 and action 1 makes it 1; any other action leaves the
     * count unchanged.
     */
    fun updateLikeState(isLike: Boolean, action: Int) {
        videoBean?.like = isLike
        likeAction = action
        var count = videoBean?.supportCount ?: 0L
        videoBean?.let { videoBean ->
            when (likeAction) {
                1 -> {
                    count += 1L
                }

                2 -> {
                    count = maxOf(count - 1L, 0L)
                }
            }
            videoBean.supportCount = count
        }
    }

    fun onDoubleTapLike(x: Float, y: Float) {
        if (!requireLogin("like_content", object : Consumer<Boolean> {
            override fun accept(t: Boolean) {
                if (t) {
                    handleDoubleTapLike(x, y)
                }
            }
        })) {
            return
        }
        handleDoubleTapLike(x, y)
    }

    /**
     * The burst plays on every double tap. The heart animation and the double-click action fire
     * only when the bean exists and is not yet liked, so a second double tap never raises another
     * like.
     */
    private fun handleDoubleTapLike(x: Float, y: Float) {
        showDoubleTapAnim(x, y)
        if (videoBean?.like == false) {
            playLikeAnim()
            raiseAction(R.id.vo_action_video_double_click)
        }
    }

    private fun bindCommentButton(holder: ViewHolder, bean: VideoItemBean) {
        holder.commentLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (ThrottleUtils.isThrottled()) {
                    return
                }
                raiseAction(R.id.vo_action_video_comment_click)
                // The comment Lottie is stopped and the static icon restored as the comment action
                // is raised.
                resetCommentAnim()
            }
        })
        holder.commentCountView.setText(
            if (bean.commentCount > 0) NumberFormatUtils.formatCountShort(bean.commentCount)
            else context.getString(R.string.post_comment))
    }

    /**
     * Uses the same text rule as bindCommentButton: zero or less shows the comment label.
     */
    fun updateCommentCount(count: Long) {
        holder?.commentCountView?.setText(
            if (count > 0) NumberFormatUtils.formatCountShort(count)
            else context.getString(R.string.post_comment))
    }

    private fun bindShareButton(holder: ViewHolder, bean: VideoItemBean) {
        holder.shareView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (ThrottleUtils.isThrottled()) {
                    return
                }
                onShareClick()
            }
        })
    }

    private fun onShareClick() {
        // The retry after login raises the share action whatever the login result is.
        if (!requireLogin("share", object : Consumer<Boolean> {
            override fun accept(result: Boolean) {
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

    private fun bindDesc(holder: ViewHolder, bean: VideoItemBean) {
        holder.descView.setText(bean.desc)
        val params = holder.descView.getLayoutParams() as ConstraintLayout.LayoutParams
        // Margins are converted from dp to pixels, so the spacing looks the same across screen
        // densities.
        params.bottomMargin = if (layoutType == 1) ScreenUtils.dpToPx(16F) else ScreenUtils.dpToPx(32F)
        holder.descView.setLayoutParams(params)
    }

    private fun bindCommunityGroup(holder: ViewHolder, bean: VideoItemBean) {
        val groupInfo = bean.groupInfo
        // Before the stub is inflated groupView is null, so hiding does nothing and the stub stays
        // uninflated.
        if (groupInfo == null || TextUtils.isEmpty(groupInfo.groupName)) {
            holder.groupView?.visibility = View.GONE
            return
        }
        if (holder.groupView == null) {
            // Inflation fires the stub's listener set up in ViewHolder, which fills groupView and
            // groupNameView before the next line reads them.
            holder.groupStub.inflate()
        }
        holder.groupView?.visibility = View.VISIBLE
        holder.groupNameView?.text = groupInfo.groupName
        holder.groupView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (ThrottleUtils.isThrottled()) {
                    return
                }
                raiseAction(R.id.vo_action_open_community)
            }
        })
    }


    /**
     * Hidden views use GONE, unlike the INVISIBLE used by the follow-button helpers.
     */
    fun setItemVisibility(isVisible: Boolean) {
        val visibility = if (isVisible) View.VISIBLE else View.GONE
        holder?.avatarView?.visibility = visibility
        holder?.nameView?.visibility = visibility
        holder?.descView?.visibility = visibility
        if (isVisible) {
            // On show, the follow button is recalculated rather than made visible, so an author
            // who is the user or already followed stays hidden.
            updateFollowVisibilityForUser()
        } else {
            holder?.followView?.visibility = visibility
        }
        holder?.likeLayout?.visibility = visibility
        holder?.commentLayout?.visibility = visibility
        holder?.shareView?.visibility = visibility
    }

    private fun isCurrentUser(userId: String?): Boolean {
        val currentUser = UserManager.getInstance().getUser()
        // False when nobody is logged in; a null userId matches only a user whose id is also null.
        return currentUser != null && currentUser.userId == userId
    }

    fun clearGestureLayout() {
        holder?.let {
            // Removes every double-tap burst view, including ones still animating; their listeners
            // then find them already detached.
            it.gestureLayout.removeAllViews()
        }
    }

    private fun playFollowAnim() {
        playLottieAnim(holder?.followLottie, "", R.raw.anim_follow)
    }

    private fun playLikeAnim() {
        playLottieAnim(holder?.heartLottie, "anim_video_like/", R.raw.anim_video_like)
    }

    private fun showDoubleTapAnim(x: Float, y: Float) {
        // A fresh view is made for each double tap, so bursts can overlap; each one removes itself
        // through LikeAnimEndListener.
        val lottieView = LottieAnimationView(context)
        val width = ScreenUtils.dpToPx(167F)
        val height = ScreenUtils.dpToPx(167F)
        val params = FrameLayout.LayoutParams(width, height)
        // Centres the 167dp square on the touch point. width is an Int, so width / 2 uses integer
        // division: a width of 501 px gives 250, and a tap at x = 300 places the view's left edge
        // at 50.
        lottieView.setX(x - width / 2)
        lottieView.setY(y - height / 2)
        lottieView.setLayoutParams(params)
        holder?.gestureLayout?.addView(lottieView)
        lottieView.setImageAssetsFolder("anim_video_like/")
        LottieAnimationHelper.setAnimation(lottieView, R.raw.anim_video_double_click_like)
        lottieView.enableMergePathsForKitKatAndAbove(true)
        lottieView.addAnimatorListener(LikeAnimEndListener(lottieView, this))
        if (!lottieView.isAnimating()) {
            lottieView.playAnimation()
        }
    }

    fun showFollowGuide(isFollow: Boolean) {
        val helper : FollowGuideAnimHelper = getFollowGuideHelper()
        helper.showGuide(context, holder, isFollow)
    }

    fun playCommentAnim() {
        // The static icon is hidden while the Lottie plays; the onEnd callback restores it on end
        // or cancel.
        holder?.let {
            it.commentIcon.visibility = View.INVISIBLE
        }
        playLottieAnim(
            holder?.commentLottie,
            "anim_comment/",
            R.raw.anim_comment,
            onEnd = {
                holder?.commentIcon?.visibility = View.VISIBLE
            })
    }

    private fun resetCommentAnim() {
        // Cancelling while the listener is still attached fires its onAnimationCancel, which hides
        // the Lottie and shows the icon. The listeners added by earlier playLottieAnim calls are
        // then removed.
        holder?.let {
            it.commentLottie.visibility = View.GONE
            it.commentLottie.cancelAnimation()
            it.commentLottie.removeAllAnimatorListeners()
            it.commentIcon.visibility = View.VISIBLE
        }
    }

    private fun playLottieAnim(
        lottieView: LottieAnimationView?,
        assetsFolder: String,
        @RawRes resId: Int,
        onEnd: (() -> Unit)? = null
    ) {
        // A null view, for example before bind, makes the call a no-op.
        if (lottieView == null) {
            return
        }
        lottieView.setVisibility(View.VISIBLE)
        lottieView.setImageAssetsFolder(assetsFolder)
        LottieAnimationHelper.setAnimation(lottieView, resId)
        lottieView.enableMergePathsForKitKatAndAbove(true)
        // A listener is added on each call, even when the animation below is already running and
        // does not restart.
        lottieView.addAnimatorListener(LottieEndListener(lottieView, assetsFolder, resId, onEnd))
        if (!lottieView.isAnimating()) {
            lottieView.setVisibility(View.VISIBLE)
            lottieView.playAnimation()
        }
    }

    private fun getFollowGuideHelper(): FollowGuideAnimHelper {
        return followGuideHelper.value
    }

    private fun createHelper():FollowGuideAnimHelper {
        // Throws ClassCastException if the context is not a LifecycleOwner.
        return FollowGuideAnimHelper((context as LifecycleOwner).lifecycle)
    }


    /**
     * Looks up each row view once. The player view is created in code, and the community group
     * views are filled in only when their stub is inflated.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val root: ConstraintLayout = itemView.findViewById(R.id.root)
        val itemContainer: GestureVideoContainerView = itemView.findViewById(R.id.item_container)
        val gestureLayout: FrameLayout = itemView.findViewById(R.id.gesture_view)
        val avatarView: CircleImageView = itemView.findViewById(R.id.iv_author_avatar)
        val nameView: TextView = itemView.findViewById(R.id.tv_author_name)
        val vipMark: ImageView = itemView.findViewById(R.id.iv_vmark)
        val descView: TextView = itemView.findViewById(R.id.tv_desc)
        val followView: ImageView = itemView.findViewById(R.id.iv_follow)
        val followLottie: LottieAnimationView = itemView.findViewById(R.id.follow_lottie_view)
        val followGuideView: ImageView = itemView.findViewById(R.id.follow_guide_iv)
        val likeLayout: ConstraintLayout = itemView.findViewById(R.id.cl_like)
        val likeView: LikeClapShineView = itemView.findViewById(R.id.iv_heart)
        val heartLottie: LottieAnimationView = itemView.findViewById(R.id.heart_lottie_view)
        val likeCountView: TextView = itemView.findViewById(R.id.tv_like)
        val commentLayout: ConstraintLayout = itemView.findViewById(R.id.cl_comment)
        val commentIcon: AppCompatImageView = itemView.findViewById(R.id.iv_comment)
        val commentCountView: TextView = itemView.findViewById(R.id.tv_comment)
        val commentLottie: LottieAnimationView = itemView.findViewById(R.id.comment_lottie_view)
        val shareView: TextView = itemView.findViewById(R.id.tv_share)
        val bottomSpace: View = itemView.findViewById(R.id.bottom_space)
        val groupStub: ViewStub = itemView.findViewById(R.id.item_community_group_view_stub)
        var groupView: View? = null
        var groupNameView: TextView? = null
        /**
         * Created here rather than inflated, then placed under the container's other children.
         */
        val playerView: PlayerView =PlayerView(itemView.context)

        /**
         * Example for the bottom space: a 1080×2400 screen gives 0.45, below 0.5625, so the space
         * is GONE; a 1080×1920 screen gives exactly 0.5625, so it stays INVISIBLE.
         */
        init {
            // Screens narrower than 9:16 drop the bottom space entirely
            bottomSpace.setVisibility(if (ScreenUtils.getScreenWidth().toDouble() / ScreenUtils.getScreenHeight() < 0.5625f) View.GONE else View.INVISIBLE)
            val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Inserting at index 0 draws the player beneath the gesture layer and controls in the
            // container.
            itemContainer.addView(playerView, 0, layoutParams)
            groupStub.setOnInflateListener(object : ViewStub.OnInflateListener {
                override fun onInflate(stub: ViewStub, inflated: View) {
                    // These fields stay null until bindCommunityGroup inflates the stub.
                    groupView = inflated
                    groupNameView = inflated.findViewById(R.id.item_community_group_name)
                }
            })
        }
    }
}
