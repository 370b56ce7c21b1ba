/*
 * Shows how many likes a user has received, with one wording for the logged-in account and another
 * for anyone else. init inflates the layout, wires the confirm button and calls updateLikeCount.
 * updateLikeCount asks showDialog whether the shown user's id matches the current account's. For
 * other users it first trims the nickname with truncateNickname.
 */
package com.mivetia.android.biz.userinfo.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.mivetia.android.biz.login.account.AccountProvider
import com.mivetia.android.biz.login.bean.UserInfo
import com.mivetia.android.biz.userinfo.R
import com.mivetia.android.core.ui.dialog.BaseDialog

class LikeCountDialog(context: Context, private val userInfo: UserInfo, windowSource: String?) :
    BaseDialog(context, windowSource, "beliked") {

    private val confirmView: View
    private val likeCountText: TextView

    init {
        setContentView(R.layout.dialog_like_count_info)
        confirmView = contentView.findViewById<View>(R.id.tv_confirm).apply {
            setOnClickListener {
                setWindowSource("0")
            }
        }
        likeCountText = contentView.findViewById(R.id.tv_user_like_count)
        // This call comes after both views are assigned, since updateLikeCount writes into
        // likeCountText.
        updateLikeCount(userInfo.likeCount)
    }

    private fun updateLikeCount(likeCount: Long) {
        if (showDialog()) {
            likeCountText.text = context.getString(R.string.mine_like_count_info, likeCount)
        } else {
            likeCountText.text = context.getString(
                R.string.others_like_count_info,
                truncateNickname(userInfo.nickName),
                likeCount
            )
        }
    }

    // 是否为当前登录用户
    private fun showDialog(): Boolean {
        val user = AccountProvider.getAccount()?.user
        // TextUtils.equals treats two nulls as equal, so with no account and a null userId this
        // returns true.
        return TextUtils.equals(user?.userId, userInfo.userId)
    }

    // 全角字符按 2 计，截断到总宽度不超过 20
    private fun truncateNickname(nickname: String?): String {
        if (nickname == null) return ""
        val chineseRegex = "[\\u0391-\\uFFE5]".toRegex()
        val sb = StringBuilder()
        var len = 0
        for (char in nickname) {
            val value = if (chineseRegex.containsMatchIn(char.toString())) 2 else 1
            // For example, eleven CJK characters reach a width of 20 after ten, so the eleventh
            // (22 > 20) stops the loop.
            if (len + value > 20) {
                break
            }
            len += value
            sb.append(char)
        }
        return sb.toString()
    }
}
