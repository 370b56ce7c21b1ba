package com.mivetia.android.biz.feed.community

import android.content.Context
import android.os.Parcelable
import androidx.appcompat.widget.AppCompatTextView
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import autodispose2.autoDispose
import com.mivetia.android.biz.feed.R
import com.mivetia.android.biz.feed.community.api.CommunityService
import com.mivetia.android.biz.feed.community.bean.CommunityVideoItemBean
import com.mivetia.android.biz.feed.community.vo.CommunityHeaderViewObject
import com.mivetia.android.biz.feed.community.vo.CommunityVideoViewObject
import com.mivetia.android.biz.feed.export.bean.community.CommunityGroupModel
import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.biz.login.account.AccountProvider
import com.mivetia.android.biz.login.bean.UserInfo
import com.mivetia.android.biz.userinfo.event.UserInfoAction
import com.mivetia.android.biz.userinfo.api.UserInfoApi
import com.mivetia.android.core.info_stream_architecutre.InfoStreamFragmentBase
import com.mivetia.android.core.net.bean.BaseResponse
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import com.mivetia.android.core.ui.dialog.BaseDialog
import com.mivetia.android.core.ui.dialog.TwoButtonDialog
import com.mivetia.android.core.ui.widget.FollowButton
import com.mivetia.android.core.utils.NumberFormatUtils
import com.mivetia.android.core.utils.executor.ThreadSchedulers
import com.google.gson.JsonObject
import com.xiaomi.bn.utils.coreutils.ToastUtils
import com.sankuai.waimai.router.b.b_2
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer

class CommunityFragment : InfoStreamFragmentBase() {

    private var communityGroupModel: CommunityGroupModel? = null
    private var communityHeaderViewObject: CommunityHeaderViewObject? = null
    private var titleBarJoinGroupButton: FollowButton? = null
    private var titleBarGroupDescTv: AppCompatTextView? = null
    private var groupAbbrev: String? = null

    companion object

    private fun handleJoin(isJoin: Boolean) {
        // Puts both the header button and the title bar button into state -1 before the request.
        // The outcome later sets them to 1 (joined) or 0 (not joined).
        communityHeaderViewObject?.joinButton?.setState(-1)
        titleBarJoinGroupButton?.setState(-1)
        // isJoin is the current membership, the request toggles it
        val shouldJoin = !isJoin
        CommunityService.getInstance()
            .joinOrExitGroup(if (shouldJoin) "join" else "ext", communityGroupModel?.groupId ?: "")
            .subscribeOn(ThreadSchedulers.getIoScheduler()).observeOn(AndroidSchedulers.mainThread())
            .c(StatusChecker)
            .autoDispose(this@CommunityFragment.getLifecycleProvider())
            .subscribe(
                { response: BaseResponse<Any?>? ->
                    val state = if (shouldJoin) 1 else 0
                    // The model is updated before the UI refresh so the next tap toggles from the
                    // new membership.
                    communityGroupModel?.isCurrentUserJoin = shouldJoin
                    updateStatusOnFollowStateChanged(true, state)
                    trackJoinOrExitGroup(shouldJoin)
                }
            ) { throwable: Throwable ->
                throwable.printStackTrace()
                ToastUtils.showToast(com.mivetia.android.biz.userinfo.R.string.follow_failed)
                // On failure the old membership is restored in the UI, so state is 1 when the user
                // was already joined before the tap.
                val state = if (!shouldJoin) 1 else 0
                // Passing false leaves userCount unchanged, since the membership never changed.
                updateStatusOnFollowStateChanged(false, state)
            }
    }


    /**
     * userCount moves only when isJoined is true: +1 when state is 1, -1 otherwise. The title bar
     * text is rebuilt either way, and both buttons get the same state even when no group model is
     * set.
     */
    private fun updateStatusOnFollowStateChanged(isJoined: Boolean, state: Int) {
        communityGroupModel?.let { groupModel ->
            if (isJoined) {
                if (state == 1) {
                    groupModel.userCount += 1
                } else {
                    groupModel.userCount -= 1
                }
            }
            // Shows view count and member count in compact form through the community_desc format
            // string.
            titleBarGroupDescTv?.text = String.format(
                getString(R.string.community_desc),
                NumberFormatUtils.formatCountShort(groupModel.viewCount),
                NumberFormatUtils.formatCountShort(groupModel.userCount)
            )
        }
        titleBarJoinGroupButton?.setState(state)
        communityHeaderViewObject?.updateFollowState(state)

    }


    private fun authorAvatarClick(
        context: Context,
        index: Int,
        item: VideoItemBean,
        vo: ViewObject<*>
    ) {
        // The last argument is the home_source value: 1 for an avatar tap, 2 for a nickname tap.
        onOpenUserProfile(context, item, 1)
        trackAvatarNickNameClick(item)
    }

    private fun authorNicknameClick(
        context: Context,
        index: Int,
        item: VideoItemBean,
        vo: ViewObject<*>
    ) {
        onOpenUserProfile(context, item, 2)
        trackAvatarNickNameClick(item)
    }

    private fun openMemberList(
        context: Context,
        index: Int,
        item: CommunityGroupModel,
        vo: ViewObject<*>
    ) {
        // Opens the member list for the tapped group and passes the current path as frompath.
        b_2(context, "/community_member_list")
            .a("group_id", item.groupId)
            .a("group_abbrev", item.groupAbbrev)
            .a("frompath", this.getPath())
            .h()
    }

    private fun onOpenUserProfile(context: Context, item: VideoItemBean, source: Int) {
        b_2(context, "/user").let { builder ->
            builder.a("userId", item.userInfo?.userId)
            builder.a("userInfo", item.userInfo as Parcelable?)
            builder.a("from_rec", false)
            builder.a("home_source", source)
            // Sends this community's abbreviation as the source group of the profile visit.
            builder.a( "source_group",groupAbbrev)
            builder.a("frompath", this.getPath())
            builder.h()
        }
    }


    private fun onItemFollowClicked(
        context: Context,
        position: Int,
        bean: CommunityVideoItemBean,
        viewObject: ViewObject<*>
    ) {
        // A video with no author can't be followed, so the tap is ignored.
        if (bean.userInfo == null) {
            return
        }
        // When the user isn't logged in, the login flow gets this callback and the follow runs
        // after login. When already logged in, the follow runs right away below.
        val processFollow = checkAndLogin(Consumer {
            onItemFollowClicked(context, bean.userInfo!!, viewObject)
        })
        if (!processFollow) {
            return
        } else {
            onItemFollowClicked(context, bean.userInfo!!, viewObject)
        }
    }

    /**
     * Returns true only for an account that is already logged in. In every other case it starts
     * login with the "follow" source when an account exists, and returns false.
     */
    private fun checkAndLogin(loginCallback: Consumer<Boolean>): Boolean {
        AccountProvider.getAccount()?.let {
            if (it.isLogin) {
                return true
            }
        }
        AccountProvider.getAccount()?.also {
            it.login(requireActivity(), "follow", loginCallback)
        }
        return false
    }

    /**
     * 用户关注
     * @param context Context
     * @param userInfo UserInfo
     * @param viewObject ViewObject<*>
     */
    private fun onItemFollowClicked(
        context: Context,
        userInfo: UserInfo,
        viewObject: ViewObject<*>
    ) {
        // Unfollowing needs a confirmation dialog. Following goes straight through.
        if (userInfo.isFollow) {
            TwoButtonDialog.Builder(context)
                .setDesc("确定不再关注ta吗？")
                .setCancelListener(DialogDismissListener())
                .setConfirmListener(object : TwoButtonDialog.DialogActionListener {
                    override fun onAction(dialog: BaseDialog) {
                        dialog.dismiss()
                        handleFollow(userInfo, viewObject)
                    }
                }).build().show()
        } else {
            handleFollow(userInfo, viewObject)
        }
    }


    private fun handleFollow(
        userInfo: UserInfo,
        viewObject: ViewObject<*>
    ) {
        // Only community video items have a follow button to update. Any other view object is
        // ignored.
        if (viewObject !is CommunityVideoViewObject) return
        // Puts the item's follow button into state -1 while the request runs.
        viewObject.setFollowState(-1)
        // The request reverses the current follow state.
        val isFollow = !userInfo.isFollow
        val observable =
            if (isFollow) {
                UserInfoApi.create()
                    .follow(userInfo.userId, userInfo.nickName)
            } else {
                UserInfoApi.create()
                    .unFollow(userInfo.userId, userInfo.nickName)
            }
        observable
            .subscribeOn(ThreadSchedulers.getIoScheduler()).observeOn(AndroidSchedulers.mainThread())
            .c(ResponseValidator)
            .autoDispose(AndroidLifecycleScopeProvider.from(this@CommunityFragment))
            .subscribe(
                { response: BaseResponse<JsonObject?>? ->
                    userInfo.isFollow = isFollow
                    viewObject.setFollowState(userInfo.followState)
                    // Posts the changed follow state as a UserInfoAction event carrying the
                    // updated UserInfo.
                    UserInfoAction(userInfo).post()
                    trackFollowClick(viewObject.data as CommunityVideoItemBean)
                },
                FollowErrorHandler(viewObject, userInfo)
            )
    }

    /**
     * like
     * @param context Context
     * @param position Int
     * @param item CommunityVideoItemBean
     * @param viewObject ViewObject<*>
     */
    private fun like(
        context: Context,
        position: Int,
        item: CommunityVideoItemBean,
        viewObject: ViewObject<*>
    ) {
        like(item, viewObject, false)
    }


}
