package com.mivetia.android.biz.msg.vo

import android.view.View
import android.widget.Toast

import com.xiaomi.bn.utils.coreutils.ThrottleUtils
import com.mivetia.android.biz.msg.R
import com.mivetia.android.biz.msg.bean.InteractiveMsg
import com.mivetia.android.core.ui.toast.CustomToast

/**
 * 互动消息item点击：视频或评论已删除时提示，否则打开视频详情并标记已读
 */
class ItemClickListener(private val holder: InteractiveMsgViewObject.ViewHolder, private val viewObject: InteractiveMsgViewObject, private val interactiveMsg: InteractiveMsg) : View.OnClickListener {

    /**
     * Deleted video is checked before deleted comment, so a message with both gone shows only the
     * video toast.
     */
    override fun onClick(v: View?) {
        if (ThrottleUtils.isThrottled()) return
        if (interactiveMsg.videoOnline.not()) {
            CustomToast.makeTextFromRes(viewObject.context, R.string.video_deleted, Toast.LENGTH_SHORT).show()
        } else if (interactiveMsg.commentOnline.not()) {
            CustomToast.makeTextFromRes(viewObject.context, R.string.comment_deleted, Toast.LENGTH_SHORT).show()
        } else {
            viewObject.raiseAction(R.id.vo_action_open_video_detail)
            // Marks the message read in memory and hides the dot at once, matching the
            // positive-means-read rule in bind.
            interactiveMsg.unRead = 1
            holder.dotView.visibility = View.GONE
        }
    }

}
