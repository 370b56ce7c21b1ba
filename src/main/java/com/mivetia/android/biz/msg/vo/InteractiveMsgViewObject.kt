package com.mivetia.android.biz.msg.vo

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.xiaomi.bn.utils.coreutils.ThrottleUtils
import com.mivetia.android.biz.msg.R
import com.mivetia.android.biz.msg.bean.InteractiveMsg
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider
import com.mivetia.android.core.ui.common_recycler_layout.registry.Marker
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import com.mivetia.android.core.ui.widget.CircleImageView
import com.mivetia.android.core.utils.GlideHelper
import com.mivetia.android.core.utils.TimeFormatter

/**
 * 互动详情item viewObject
 */
class InteractiveMsgViewObject(
        context: Context,
        data: InteractiveMsg,
        actionDelegateFactory: ActionListenerProvider,
        viewObjectFactory: Marker
) : ViewObject<InteractiveMsgViewObject.ViewHolder>(context, data, actionDelegateFactory, viewObjectFactory) {

    /**
     * Rebinds a recycled holder, so every branch resets all three avatar visibilities rather than
     * relying on the previous item's state.
     */
    override fun bind(holder: ViewHolder?) {
        val item = data as InteractiveMsg
        if (holder != null) {
            // A null list shows the default avatar and an empty name; the action, content, time,
            // cover and dot fields are written on this path as well.
            if (item.userInfoList == null) {
                holder.avatarView.visibility = View.VISIBLE
                holder.avatar1View.visibility = View.GONE
                holder.avatar2View.visibility = View.GONE
                holder.avatarView.setImageResource(R.drawable.default_avatar)
                holder.nameView.text = ""
                holder.actionView.text = item.typeName
                holder.contentView.text = item.content
                holder.timeView.text = TimeFormatter.formatRelativeTime(item.time, System.currentTimeMillis())
                GlideHelper.getFromContext(context).load(item.coverUrl).placeholder(R.color.color_343434).into(holder.coverView)
                holder.dotView.visibility = if (item.unRead <= 0) View.VISIBLE else View.GONE
            } else {
                when {
                    item.userInfoList.size >= 2 -> {
                        // INVISIBLE rather than GONE keeps the single avatar's space in the layout
                        // while the two stacked avatars are shown.
                        holder.avatarView.visibility = View.INVISIBLE
                        holder.avatar1View.visibility = View.VISIBLE
                        holder.avatar2View.visibility = View.VISIBLE
                        val imgUrl1 =
                                when {
                                    // The thumbnail is preferred; the full image URL is used only
                                    // when the thumbnail is null or empty.
                                    !TextUtils.isEmpty(item.userInfoList[0].thumbnailHeadIcon) -> item.userInfoList[0].thumbnailHeadIcon
                                    else -> item.userInfoList[0].imgUrl
                                }
                        val imgUrl2 =
                                when {
                                    !TextUtils.isEmpty(item.userInfoList[1].thumbnailHeadIcon) -> item.userInfoList[1].thumbnailHeadIcon
                                    else -> item.userInfoList[1].imgUrl
                                }
                        GlideHelper.getFromContext(context).load(imgUrl1).placeholder(R.drawable.default_avatar).into(holder.avatar1View)
                        GlideHelper.getFromContext(context).load(imgUrl2).placeholder(R.drawable.default_avatar).into(holder.avatar2View)
                        // Each name is limited to a width of 10 so the pair fits the same budget
                        // as one name of width 20, e.g. "张三丰丰丰丰" (width 12) becomes "张三丰丰丰" (width
                        // 10).
                        holder.nameView.text = truncateText(item.userInfoList[0].name, 10) + "、" + truncateText(item.userInfoList[1].name, 10)
                    }
                    item.userInfoList.size == 1 -> {
                        holder.avatarView.visibility = View.VISIBLE
                        holder.avatar1View.visibility = View.GONE
                        holder.avatar2View.visibility = View.GONE
                        val imgUrl1 =
                                when {
                                    !TextUtils.isEmpty(item.userInfoList[0].thumbnailHeadIcon) -> item.userInfoList[0].thumbnailHeadIcon
                                    else -> item.userInfoList[0].imgUrl
                                }
                        GlideHelper.getFromContext(context).load(imgUrl1).placeholder(R.drawable.default_avatar).into(holder.avatarView)
                        holder.nameView.text = truncateText(item.userInfoList[0].name, 20)
                    }
                    else -> {
                        holder.avatarView.visibility = View.VISIBLE
                        holder.avatar1View.visibility = View.GONE
                        holder.avatar2View.visibility = View.GONE
                        holder.avatarView.setImageResource(R.drawable.default_avatar)
                        holder.nameView.text = ""
                    }
                }
                holder.actionView.text = item.typeName
                holder.contentView.text = item.content
                holder.timeView.text = TimeFormatter.formatRelativeTime(item.time, System.currentTimeMillis())
                GlideHelper.getFromContext(context).load(item.coverUrl).placeholder(R.color.color_343434).into(holder.coverView)
                // The dot is shown when unRead is zero or negative, so any positive value counts
                // as read; the item click sets it to 1.
                holder.dotView.visibility = if (item.unRead <= 0) View.VISIBLE else View.GONE
                // Type 101 with more than one user opens the list of supporters; every other case,
                // including a single user, opens the user's detail.
                if (item.typeId == 101 && item.userInfoList.size > 1) {
                    //点赞
                    holder.nameView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Each handler checks the shared throttle first so a quick double tap
                            // raises only one action.
                            if (ThrottleUtils.isThrottled()) return
                            raiseAction(R.id.vo_action_open_comment_support_list)
                        }
                    })
                    holder.avatar1View.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (ThrottleUtils.isThrottled()) return
                            raiseAction(R.id.vo_action_open_comment_support_list)
                        }
                    })
                    holder.avatar2View.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (ThrottleUtils.isThrottled()) return
                            raiseAction(R.id.vo_action_open_comment_support_list)
                        }
                    })
                } else {
                    holder.nameView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (ThrottleUtils.isThrottled()) return
                            raiseAction(R.id.vo_action_open_user_info_detail)
                        }
                    })
                    holder.avatarView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (ThrottleUtils.isThrottled()) return
                            raiseAction(R.id.vo_action_open_user_info_detail)
                        }
                    })
                    holder.avatar1View.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (ThrottleUtils.isThrottled()) return
                            raiseAction(R.id.vo_action_open_user_info_detail)
                        }
                    })
                    holder.avatar2View.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (ThrottleUtils.isThrottled()) return
                            raiseAction(R.id.vo_action_open_user_info_detail)
                        }
                    })
                }
            }
            // Set outside the null check so the whole row stays clickable even when there is no
            // user list.
            holder.itemView.setOnClickListener(ItemClickListener(holder, this, item))
        }
    }

    /**
     * 按显示宽度截断文本：匹配范围内的宽字符计 2，其余字符计 1
     */
    private fun truncateText(text: String?, maxWidth: Int): String {
        if (text == null) {
            return ""
        }
        val regex = Regex("[\u0391-\uFFE5]")
        val sb = StringBuilder()
        var currentWidth = 0
        for (char in text) {
            val isChinese = regex.containsMatchIn(char.toString())
            val charWidth =
                    when (isChinese) {
                        true -> 2
                        else -> 1
                    }
            // Stops at the first character that would overflow, so a wide character never gets cut
            // in half, e.g. "ab中" with maxWidth 3 gives "ab".
            if (currentWidth + charWidth > maxWidth) break
            currentWidth += charWidth
            sb.append(char)
        }
        return sb.toString()
    }

    override fun getLayoutId(): Int {
        return R.layout.vo_interactive_msg_item
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dotView: View = itemView.findViewById(R.id.dot_view)
        val avatarView: CircleImageView = itemView.findViewById(R.id.avatar_iv)
        val avatar1View: CircleImageView = itemView.findViewById(R.id.avatar1_iv)
        val avatar2View: CircleImageView = itemView.findViewById(R.id.avatar2_iv)
        val nameView: TextView = itemView.findViewById(R.id.name_tv)
        val actionView: TextView = itemView.findViewById(R.id.action_tv)
        val contentView: TextView = itemView.findViewById(R.id.content_tv)
        val timeView: TextView = itemView.findViewById(R.id.time_tv)
        val coverView: ImageView = itemView.findViewById(R.id.cover_iv)
    }

}
