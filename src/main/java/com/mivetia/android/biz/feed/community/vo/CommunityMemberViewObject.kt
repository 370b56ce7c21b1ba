/*
 * Binds one UserInfo into a member row: an avatar, a nickname, a label area with a gender icon and
 * a constellation, and a click that opens the user's details. The constructor keeps the data as a
 * typed UserInfo for bind to read. Bind may run on a holder reused from another row. For that
 * reason, every visibility is set explicitly in both directions and the click listener is replaced
 * each time. Clicks go through ThrottleUtils before the action reaches the base class's action
 * handling.
 */
package com.mivetia.android.biz.feed.community.vo

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xiaomi.bn.utils.coreutils.ThrottleUtils
import com.mivetia.android.biz.feed.R
import com.mivetia.android.biz.login.bean.UserInfo
import com.mivetia.android.core.ui.common_recycler_layout.registry.Marker
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import com.mivetia.android.core.utils.GlideHelper

class CommunityMemberViewObject(
    context: Context,
    data: UserInfo,
    actionDelegateFactory: ActionListenerProvider,
    viewObjectFactory: Marker
) : ViewObject<CommunityMemberViewObject.ViewHolder>(context, data, actionDelegateFactory, viewObjectFactory) {

    /**
     * Typed view of the constructor's data, so bind can read UserInfo fields without a cast.
     */
    private val userInfo: UserInfo
    init {
         userInfo = data
    }

    override fun getLayoutId(): Int {
        return R.layout.vo_community_member
    }

    override fun bind(holder: ViewHolder) {
        // Glide shows default_avatar while the small avatar loads.
        GlideHelper
            .getFromContext(getContext())
            .load(userInfo.getSmallAvatar())
            .placeholder(R.drawable.default_avatar)
            .into(holder.avatarView)
        holder.nameView.text = userInfo.nickName
        // A gender of -1 means no gender icon. TextUtils.isEmpty is true for both null and "". The
        // whole label area is hidden only when both parts are missing. For example, gender -1 with
        // constellation "x" still shows the label area with only the text.
        if (userInfo.gender == -1 && TextUtils.isEmpty(userInfo.constellation)) {
            holder.labelLayout.visibility = View.GONE
        } else {
            holder.labelLayout.visibility = View.VISIBLE
            if (userInfo.gender == -1) {
                holder.genderView.visibility = View.GONE
            } else {
                holder.genderView.visibility = View.VISIBLE
                // A gender of 0 shows the male icon. Any other value except -1 shows the female
                // icon.
                if (userInfo.gender == 0) {
                    holder.genderView.setImageResource(R.drawable.ic_user_male)
                } else {
                    holder.genderView.setImageResource(R.drawable.ic_user_female)
                }
            }
            // Set for every shown row, so a recycled holder keeps no earlier row's constellation.
            if (TextUtils.isEmpty(userInfo.constellation)) {
                holder.constellationView.visibility = View.GONE
            } else {
                holder.constellationView.visibility = View.VISIBLE
                holder.constellationView.text = userInfo.constellation
            }
        }
        // A new listener is set on each bind, replacing the previous row's listener, so a click
        // always acts for the object bound last.
        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The action is raised only when ThrottleUtils.isThrottled returns false, so rapid
                // repeat taps can be dropped.
                if (!ThrottleUtils.isThrottled()) {
                    // The outer object is named explicitly because, inside the anonymous listener,
                    // this would mean the listener.
                    this@CommunityMemberViewObject.raiseAction(R.id.vo_action_open_user_info_detail)
                }
            }
        })
    }

    /**
     * Caches the row's views, looked up once per inflated item view.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarView: ImageView = itemView.findViewById(R.id.iv_user_icon)
        val nameView: TextView = itemView.findViewById(R.id.tv_user_name)
        val labelLayout: View = itemView.findViewById(R.id.ll_user_label)
        val genderView: ImageView = itemView.findViewById(R.id.iv_gender)
        val constellationView: TextView = itemView.findViewById(R.id.tv_constellation)
    }
}
