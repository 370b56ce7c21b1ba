package com.mivetia.android.biz.feed.video.fragment

import com.mivetia.android.biz.feed.R
import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.core.info_stream_architecutre.InfoStreamFragmentBase
import com.mivetia.android.core.info_stream_architecutre.InfoStreamPresenter
import com.mivetia.android.core.ui.common_recycler_layout.action_delegate_factory.ActionDelegate
import com.mivetia.android.core.ui.common_recycler_layout.view_object_factory.ViewObjectProvider

/**
 * Subclasses extend this fragment, so any handler registered in initVo applies to every subclass
 * that calls it with its presenter.
 */
open class VideoFlowFragment : InfoStreamFragmentBase() {
    companion object

    /**
     * 初始化视频列表Item点击监听器
     */
    fun initVo(presenter: InfoStreamPresenter) {
        // The factory turns each VideoItemBean into its view object, and the action handlers below
        // are bound to that same bean class. If a subclass renders the bean through a different
        // class, those handlers are not reached. Each action id routes a VideoItemBean click to
        // one method reference, so a new button needs both its id here and its handler method.
        presenter.registerFactory(VideoItemBean::class.java, ViewObjectProvider(::createVideoVo))

        // 点击打开详情
        presenter.registerHandler(
            R.id.vo_action_click,
            VideoItemBean::class.java,
            ActionDelegate(::openDetail))

        // 点击关注
        presenter.registerHandler(
            R.id.vo_action_video_follow_click,
            VideoItemBean::class.java,
            ActionDelegate(::follow))

        // 点击喜欢
        presenter.registerHandler(
            R.id.vo_action_video_like_click,
            VideoItemBean::class.java,
            ActionDelegate(::like))

        // 双击视频
        presenter.registerHandler(
            R.id.vo_action_video_double_click,
            VideoItemBean::class.java,
            ActionDelegate(::videoDoubleClick))

        // 打开评论列表
        presenter.registerHandler(
            R.id.vo_action_video_comment_click,
            VideoItemBean::class.java,
            ActionDelegate(::openCommentList))

        // 点击分享按钮
        presenter.registerHandler(
            R.id.vo_action_video_share_click,
            VideoItemBean::class.java,
            ActionDelegate(::share))

        // 点击作者头像
        presenter.registerHandler(
            R.id.vo_action_video_avatar_click,
            VideoItemBean::class.java,
            ActionDelegate(::authorAvatarClick))

        // 点击作者昵称
        presenter.registerHandler(
            R.id.vo_action_video_nickname_click,
            VideoItemBean::class.java,
            ActionDelegate(::authorNicknameClick))

        // 点击打开圈子
        presenter.registerHandler(
            R.id.vo_action_open_community,
            VideoItemBean::class.java,
            ActionDelegate(::openCommunity))
    }
}
