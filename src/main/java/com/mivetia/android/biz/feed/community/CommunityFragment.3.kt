package com.mivetia.android.biz.feed.community

import android.content.Context
import com.mivetia.android.biz.feed.R
import com.mivetia.android.biz.feed.community.bean.CommunityVideoItemBean
import com.mivetia.android.biz.feed.community.vo.CommunityViewObjectFactory
import com.mivetia.android.biz.feed.export.bean.community.CommunityGroupModel
import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.core.info_stream_architecutre.InfoStreamFragmentBase
import com.mivetia.android.core.info_stream_architecutre.InfoStreamPresenter
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject

/**
 * The empty companion object still gives the class a Companion member that static-style members
 * can later be added to.
 */
class CommunityFragment : InfoStreamFragmentBase() {

    companion object {

    }

    // Registers the view-object factory and the item action handlers of the community feed.
    private fun initVo(presenter: InfoStreamPresenter) {
        // Bind CommunityVideoItemBean data to the view objects built by createVideoViewObject; the
        // adapter wraps the function reference so it fits the factory type registerFactory takes.
        presenter.registerFactory(CommunityVideoItemBean::class.java,
                ViewObjectFactoryAdapter(CommunityViewObjectFactory::createVideoViewObject))

        // Each handler is keyed by an action id and a bean class, so the join and member-list
        // actions are bound to CommunityGroupModel while the rest are bound to
        // CommunityVideoItemBean.
        presenter.registerClick(R.id.vo_action_community_join_click, CommunityGroupModel::class.java) { context, position, groupItemBean, viewObject ->
            onJoinGroupBtnClicked(context, position, groupItemBean, viewObject)
        }
        presenter.registerClick(R.id.vo_action_video_follow_click, CommunityVideoItemBean::class.java) { context, position, groupItemBean, viewObject ->
            onItemFollowClicked(context, position, groupItemBean, viewObject)
        }
        presenter.registerClick(R.id.vo_action_video_like_click, CommunityVideoItemBean::class.java) { context, position, groupItemBean, viewObject ->
            like(context, position, groupItemBean, viewObject)
        }
        presenter.registerClick(R.id.vo_action_video_comment_click, CommunityVideoItemBean::class.java) { context, position, groupItemBean, viewObject ->
            openCommentList(context, position, groupItemBean, viewObject)
        }
        presenter.registerClick(R.id.vo_action_video_share_click, CommunityVideoItemBean::class.java) { context, position, groupItemBean, viewObject ->
            share(context, position, groupItemBean, viewObject)
        }
        presenter.registerClick(R.id.vo_action_video_avatar_click, CommunityVideoItemBean::class.java) { context, position, groupItemBean, viewObject ->
            authorAvatarClick(context, position, groupItemBean, viewObject)
        }
        presenter.registerClick(R.id.vo_action_video_nickname_click, CommunityVideoItemBean::class.java) { context, position, groupItemBean, viewObject ->
            authorNicknameClick(context, position, groupItemBean, viewObject)
        }
        presenter.registerClick(R.id.vo_action_open_community_member_list, CommunityGroupModel::class.java) { context, position, groupItemBean, viewObject ->
            openMemberList(context, position, groupItemBean, viewObject)
        }
        //社区home item点击打开评论
        presenter.registerClick(R.id.vo_action_community_comment_click, CommunityVideoItemBean::class.java) { context, position, groupItemBean, viewObject ->
            openCommunityComment(context, position, groupItemBean, viewObject)
        }

        // The active and inactive actions come through registerClick just like taps, so a view
        // object can report its state change through the same dispatch path.
        presenter.registerClick(R.id.vo_action_community_item_active, CommunityVideoItemBean::class.java) { context, position, groupItemBean, viewObject ->
            itemActive(context, position, groupItemBean, viewObject)
        }
        presenter.registerClick(R.id.vo_action_community_item_inactive, CommunityVideoItemBean::class.java) { context, position, groupItemBean, viewObject ->
            itemInActive(context, position, groupItemBean, viewObject)
        }

    }
}
