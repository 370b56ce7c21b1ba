/*
 * Binds one user row: avatar image, a nickname cut to a width budget, the description or a
 * fallback string, and a follow button hidden when the row is the signed-in account. Taps become
 * action ids through raiseAction, and avatar and nickname taps are dropped while ThrottleUtils
 * reports throttling. bind remembers the follow button and tags it with this object, so a later
 * updateFollowState call changes it only while that recycled button still belongs to this item.
 */
package com.mivetia.android.biz.userinfo.vo

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.xiaomi.bn.utils.coreutils.ThrottleUtils
import com.mivetia.android.biz.login.account.AccountProvider
import com.mivetia.android.biz.login.bean.UserInfo
import com.mivetia.android.biz.userinfo.R
import com.mivetia.android.core.ui.common_recycler_layout.registry.Marker
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import com.mivetia.android.core.ui.widget.FollowButton
import com.xiaomi.bn.utils.image.RequestManagers

/**
 * 用户列表项
 */
class UserItemViewObject(context: Context, data: UserInfo, actionDelegateFactory: ActionListenerProvider, viewObjectFactory: Marker) : ViewObject<UserItemViewObject.ViewHolder>(context, data, actionDelegateFactory, viewObjectFactory) {

    /**
     * Last button bound for this item; the view may since have been rebound to another row.
     */
    private var followButton: FollowButton? = null

    override fun bind(holder: ViewHolder) {
        (data as UserInfo).let {
            RequestManagers.getFromContext(context)
                    .load(it.getSmallAvatar())
                    .placeholder(R.drawable.default_user_icon)
                    .error(R.drawable.default_user_icon)
                    .into(holder.userIconView)

            holder.userIconView.setOnClickListener { _ ->
                if (ThrottleUtils.isThrottled()) return@setOnClickListener
                raiseAction(R.id.vo_action_user_avatar_click)
            }
            holder.userNameView.text = truncateNickname(it.nickName)
            holder.userNameView.setOnClickListener { _ ->
                if (ThrottleUtils.isThrottled()) {
                    return@setOnClickListener
                }
                raiseAction(R.id.vo_action_user_nickname_click)
            }
            // isEmpty covers both null and empty descriptions, which show the
            // no_personal_description string instead.
            if(TextUtils.isEmpty(it.userDesc)){
                holder.userDescView.text = context.getString(R.string.no_personal_description)
            }else{
                holder.userDescView.text = it.userDesc
            }

            followButton = holder.btnFollow
            // The tag records which item last bound this button, and updateFollowState compares it
            // by identity before changing the state.
            holder.btnFollow.setTag(R.id.btn_follow, this)
            // For the signed-in user the button is hidden and no click listener is set on it.
            if (isCurrentUser(it.userId)) {
                holder.btnFollow.visibility = View.GONE
            } else {
                holder.btnFollow.visibility = View.VISIBLE
                holder.btnFollow.setState(it.getFollowState())
                holder.btnFollow.setOnClickListener { _ ->
                    raiseAction(R.id.vo_action_user_item_follow)
                }
            }

            holder.itemView.setOnClickListener { _ ->
                raiseAction(R.id.vo_action_user_item_click)
            }
        }
    }

    /**
     * Does nothing before the first bind, or once the button shows another row. isClick is passed
     * straight to the button's setState.
     */
    fun updateFollowState(state: Int, isClick: Boolean = false) {
        val button = followButton ?: return
        if (button.getTag(R.id.btn_follow) === this) {
            button.setState(state, isClick)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.vo_relation_user_item
    }

    private fun isCurrentUser(userId: String?): Boolean {
        // Gives false when there is no account or the account has no user; otherwise compares the
        // two user ids.
        val account = AccountProvider.getAccount()
        val user = account?.user
        return if (user != null) user.userId == userId else false
    }

    /**
     * Chars in the regex range count 2 and all others 1; the running total also grows for dropped
     * chars, so once it passes 20 every later char is dropped. Example: "ab" followed by ten chars
     * in the range counts 1, 2, then 4 up to 22, and the tenth char pushes the total to 22, so
     * "ab" plus nine chars is returned. A null nickname gives an empty string.
     */
    private fun truncateNickname(nickname: String?): String {
        if (nickname == null) return ""
        //限制昵称字符数在20（全角字符计2）
        val regex = Regex("[\u0391-\uFFE5]")
        return nickname.fold(StringBuilder() to 0) { (sb, limitNum), it ->
            val num = regex.run {
                // Each Char is tested on its own, as a one-character string.
                if (containsMatchIn(it.toString())) {
                    2
                } else {
                    1
                }
            }
            val newNum = limitNum + num
            if (newNum > 20) {
                return@fold sb to newNum
            } else {
                val newSb = sb.append(it)
                return@fold newSb to newNum
            }
        }.first.toString()
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        var userIconView: AppCompatImageView = itemView.findViewById(R.id.iv_user_icon)
        var userNameView: TextView = itemView.findViewById(R.id.tv_user_name)
        var userDescView: TextView = itemView.findViewById(R.id.tv_user_desc)
        var btnFollow: FollowButton = itemView.findViewById(R.id.btn_follow)
    }
}
