/*
 * Renders a community header row in a recycler list. bind loads the background and three member
 * avatars, fills in the shortened name and a formatted view and member count line, and sets up
 * throttled click listeners that raise list actions. bind stores the holder and model in fields,
 * so every public update method (follow state, description refresh, text sizes, background
 * scaling) does nothing until bind has run. After the first layout pass, a posted task records the
 * item size and the name's screen position once, and getLocation later returns that position.
 * setBackgroundScale and playEntranceAnimation resize the background relative to the screen width,
 * shrinking an enlarged background back to its base size.
 */
package com.mivetia.android.biz.feed.community.vo

import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.xiaomi.bn.utils.coreutils.ScreenUtils
import com.xiaomi.bn.utils.coreutils.ThrottleUtils
import com.mivetia.android.biz.feed.R
import com.mivetia.android.biz.feed.export.bean.community.CommunityGroupModel
import com.mivetia.android.core.ui.common_recycler_layout.registry.Marker
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import com.mivetia.android.core.ui.widget.CircleImageView
import com.mivetia.android.core.ui.widget.FollowButton
import com.mivetia.android.core.utils.GlideHelper
import com.mivetia.android.core.utils.setAllOnClickListener
import com.mivetia.android.core.utils.NumberFormatUtils

/**
 * 社区头部视图对象
 */
class CommunityHeaderViewObject(
        context: Context,
        data: CommunityGroupModel,
        actionDelegateFactory: ActionListenerProvider,
        viewObjectFactory: Marker

) : ViewObject<CommunityHeaderViewObject.ViewHolder>(context, data, actionDelegateFactory, viewObjectFactory) {

    override fun getLayoutId(): Int {
        return R.layout.vo_community_header
    }

    /**
     * Set in bind and read by every update method; it stays null before the first bind, so those
     * methods do nothing until then.
     */
    private var viewHolder: ViewHolder? = null
    private var groupModel: CommunityGroupModel? = null
    /**
     * Width and height are captured by the task posted in bind, and only a zero value is replaced,
     * so the first non-zero measurement survives later binds.
     */
    private var width:Int = 0
    private var height:Int = 0
    /**
     * Screen coordinates of the name view, filled in place by the posted task only while both
     * entries are still zero; getLocation hands out this same array.
     */
    private val location: IntArray = IntArray(2)

    override fun bind(viewHolder: ViewHolder) {
        this.viewHolder = viewHolder
        
        val groupModel = data as CommunityGroupModel
        this.groupModel = groupModel

        // 背景图
        GlideHelper.getFromContext(context)
                .load(groupModel.groupIcon)
                .placeholder(R.drawable.default_image_place_holder)
                .into(viewHolder.bgView)

        // 社区名称
        viewHolder.nameTextView.text = truncateName(groupModel.groupName)
        // 简介
        viewHolder.descTextView.text = String.format(
            context.resources.getString(R.string.community_desc),
            NumberFormatUtils.formatCountShort(groupModel.viewCount), NumberFormatUtils.formatCountShort(groupModel.userCount))

        // 群成员头像
        val topUsers = groupModel.topUsers
        // A null list counts as size zero, so the avatars are hidden unless at least three users
        // exist; users past the third are ignored.
        if((topUsers?.size ?: 0) < 3){
            viewHolder.memberListGroup.visibility = View.GONE
        }else{
            viewHolder.memberListGroup.visibility = View.VISIBLE
            GlideHelper.getFromContext(context)
                .load(topUsers!![0].getSmallAvatar())
                .placeholder(com.mivetia.android.core.R.drawable.default_avatar)
                .into(viewHolder.avatar0View)
            GlideHelper.getFromContext(context)
                .load(topUsers[1].getSmallAvatar())
                .placeholder(com.mivetia.android.core.R.drawable.default_avatar)
                .into(viewHolder.avatar1View)
            GlideHelper.getFromContext(context)
                .load(topUsers[2].getSmallAvatar())
                .placeholder(com.mivetia.android.core.R.drawable.default_avatar)
                .into(viewHolder.avatar2View)
        }

        // 基本信息区域点击事件 - 使用GroupClickUtils
        viewHolder.basicInfoGroup.setAllOnClickListener(object : Function1<View, Unit> {
            override fun invoke(view: View) {
                // All three info areas raise the same member-list action; the throttle check drops
                // taps that come too quickly.
                if (ThrottleUtils.isThrottled()) return
                raiseAction(R.id.vo_action_open_community_member_list)
            }
        })
        
        // 成员列表区域点击事件 - 使用GroupClickUtils
        viewHolder.memberListGroup.setAllOnClickListener(object : Function1<View, Unit> {
            override fun invoke(view: View) {
                if (ThrottleUtils.isThrottled()) return
                raiseAction(R.id.vo_action_open_community_member_list)
            }
        })
        
        // group_layout 点击事件
        viewHolder.groupLayout.setOnClickListener {
            if (ThrottleUtils.isThrottled()) return@setOnClickListener
            raiseAction(R.id.vo_action_open_community_member_list)
        }

        // 关注按钮
        viewHolder.joinButton.setState(if(groupModel.currentUserJoin) 1 else 0)
        // The button starts at state 1 when the user has joined and 0 otherwise; a tap only raises
        // the join action and leaves changing the state to the action's handler.
        viewHolder.joinButton.setOnClickListener{
            if (ThrottleUtils.isThrottled()) return@setOnClickListener
            raiseAction(R.id.vo_action_community_join_click)
        }
        
        // 视图布局完成后记录尺寸和位置
        viewHolder.itemView.post {
            // Runs after layout so the measured sizes are real rather than zero.
            if (width == 0) {
                width = viewHolder.itemView.width
            }
            if (height == 0) {
                height = viewHolder.itemView.height
            }
            
            // 获取名称在屏幕上的位置
            if ((location[0] == 0) and (location[1] == 0)) {
                // Written straight into the field array, so callers holding the result of
                // getLocation see the update.
                viewHolder.nameTextView.getLocationOnScreen(location)
            }
        }
    }


    /**
     * 截断名称：最多10个汉字或20个字符
     */
    private fun truncateName(name: String?): String {
        // Null yields an empty string.
        if (name == null) return ""

        // Characters in this range count as width 2 and all others as 1, and copying stops before
        // the total would pass 20. For example, nine such characters (width 18) followed by "abc":
        // 'a' gives 19, 'b' gives 20, and 'c' would make 21, so the result ends with "ab".
        val regex = "[\\u0391-\\uFFE5]".toRegex() // 匹配中文字符
        var charCount = 0
        val result = StringBuilder()

        for (char in name) {
            val charStr = char.toString()
            val charWidth = if (regex.containsMatchIn(charStr)) 2 else 1

            if (charCount + charWidth > 20) {  // 限制最大字符宽度为20（约等于10个汉字）
                break
            }

            result.append(charStr)
            charCount += charWidth
        }

        return result.toString()
    }

    /**
     * 更新关注状态
     */
    fun updateFollowState(followState: Int) {
        // 更新简介文本
        groupModel?.let { model ->
            viewHolder?.let { holder ->
                if(holder.descTextView != null){
                    // Counts are read from the model stored at bind, so changes made to that same
                    // object show up after this call.
                    holder.descTextView.text = String.format(
                        context.resources.getString(R.string.community_desc),
                        NumberFormatUtils.formatCountShort(model.viewCount), NumberFormatUtils.formatCountShort(model.userCount))
                }
            }
        }
        // The button state is applied whether or not a holder or model exists; it is a no-op
        // before bind.
        updateFollowButton(followState)
    }

    fun refreshDescText() {
        groupModel?.let { model ->
            viewHolder?.let { holder ->
                if(holder.descTextView != null){
                    holder.descTextView.text = String.format(
                        context.resources.getString(R.string.community_desc),
                        NumberFormatUtils.formatCountShort(model.viewCount), NumberFormatUtils.formatCountShort(model.userCount))
                }
            }
        }
    }

    /**
     * 更新关注按钮状态
     */
    fun updateFollowButton(followState: Int) {
        // followState is passed through unchanged, matching the 0/1 values bind uses.
        viewHolder?.joinButton?.setState(followState)
    }

    /**
     * 获取关注按钮
     */
    fun getJoinButton(): FollowButton? {
        return viewHolder?.joinButton
    }

    fun setBackgroundScale(scale: Float) {
        viewHolder?.let {
            // Width and height are scaled from the screen width and a fixed 227dp height, not from
            // the current size; scale 0.1 on a 1080px screen gives a width of 1188px, and scale 0
            // restores the base size.
            val viewWidth = ScreenUtils.getScreenWidth()
            val viewHeight = ScreenUtils.dpToPx(227f)
            // 按比例放大背景图
            val bgViewParams = it.bgView.layoutParams
            bgViewParams.width = (viewWidth * (1 + scale)).toInt()
            bgViewParams.height = (viewHeight * (1 + scale)).toInt()
            it.bgView.layoutParams = bgViewParams

        }
    }

    fun playEntranceAnimation() {
        viewHolder?.let { holder ->
            val screenWidth = ScreenUtils.getScreenWidth()
            val actualWidth = holder.bgView.measuredWidth
            // The start value is the overshoot as a fraction of the screen width, animated down to
            // 0 and multiplied by 0.2 before use. With a 1080px screen and a measured width of
            // 1296px, diff is 216, the start value is 0.2, the first scale is 0.04 (width about
            // 1123px), and the duration is 216 * 0.3 = 64 ms; a measured width at or below the
            // screen width gives zero duration.
            val diff = (actualWidth - screenWidth).toFloat()
            val animator = ValueAnimator.ofFloat(diff/screenWidth, 0f).apply {
                duration = (diff * 0.3F).toLong().coerceAtLeast(0L)
                addUpdateListener { animation ->
                    // 调用外部的setBackgroundScale方法
                    setBackgroundScale(( animation.animatedValue as Float) * 0.2f)
                }
            }
            animator.start()
        }
    }

    /**
     * 获取社区名称在屏幕上的位置
     */
    fun getLocation():IntArray{
    // Returns the field array itself, not a copy, so later updates are visible and writes by
    // callers change it.
    return location
    }

    fun fillLocationOnScreen(location: IntArray) {
        // Reads the current position into the caller's array on every call, unlike the one-time
        // capture behind getLocation.
        viewHolder?.nameTextView?.getLocationOnScreen(location)
    }

    /**
     * 设置社区名称的字号
     */
    fun setNameTextSize(size: Float) {
        viewHolder?.nameTextView?.textSize = size
    }

    fun setDescTextSize(size: Float) {
        viewHolder?.descTextView?.textSize = size
    }

    /**
     * 获取名称TextView
     */
    fun getNameTextView(): AppCompatTextView? {
        return viewHolder?.nameTextView
    }

    /**
     * 是否存在名称view
     */
    fun hasNameView(): Boolean {
        // False only before bind, because the holder's name view is a non-null property.
        return viewHolder?.nameTextView != null
    }


    /**
     * Resolves all child views once when the holder is created, so bind and the update methods
     * reuse these references.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val bgView: AppCompatImageView = itemView.findViewById(R.id.group_bg_view)
        val nameTextView: AppCompatTextView = itemView.findViewById(R.id.group_name_tv)
        val descTextView: AppCompatTextView = itemView.findViewById(R.id.group_desc_tv)
        val avatar0View: CircleImageView = itemView.findViewById(R.id.iv_member_avatar_0)
        val avatar1View: CircleImageView = itemView.findViewById(R.id.iv_member_avatar_1)
        val avatar2View: CircleImageView = itemView.findViewById(R.id.iv_member_avatar_2)
        val arrowView: AppCompatImageView = itemView.findViewById(R.id.arrow_iv)
        val joinButton: FollowButton = itemView.findViewById(R.id.group_join_button)
        val basicInfoGroup: Group = itemView.findViewById(R.id.basic_info_group)
        val memberListGroup: Group = itemView.findViewById(R.id.member_list_group)
        val groupLayout: View = itemView.findViewById<ConstraintLayout>(R.id.group_layout)
    }


}
