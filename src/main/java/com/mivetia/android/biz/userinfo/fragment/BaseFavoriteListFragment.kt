/*
 * Loads the user's favorited videos page by page, caches them in videoList and turns each model
 * into a FeedItemViewObject. getObservable requests the "favorite" type at the current after
 * cursor, checks the status and unwraps data. convertToVoFromRemote then appends load-more pages
 * and stores the next cursor, while update seeds the list from caller-supplied data. A subscribed
 * UserInfoAction handler writes follow changes into the cached models.
 */
package com.mivetia.android.biz.userinfo.fragment

import android.text.TextUtils
import com.mivetia.android.biz.login.bean.UserInfo
import com.mivetia.android.biz.userinfo.R
import com.mivetia.android.biz.userinfo.bean.MyVideoModel
import com.mivetia.android.biz.userinfo.bean.VideoDocumentModel
import com.mivetia.android.biz.userinfo.event.UserInfoAction
import com.mivetia.android.biz.userinfo.api.UserInfoApi
import com.mivetia.android.biz.userinfo.vo.FeedItemViewObject
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import io.reactivex.rxjava3.core.Observable

/**
 * 我的点赞 Fragment
 */
abstract class BaseFavoriteListFragment : UserFeedListFragment() {
    override fun getObservable(): Observable<MyVideoModel> {
        return UserInfoApi.create()
            .getMyVideo(getType(), mUserInfo?.userId, after)
            .doOnNext {
                // Status is checked before map, so failures go through checkLoadError rather than
                // being returned as data.
                checkLoadError(it.status)
            }
            .map {
                it.data
            }
    }

    override fun getEmptyMsgResId(): Int {
        return R.string.empty_tip_favorite
    }

    override fun registerEventHandler() {
        super.registerEventHandler()
        eventHandler.subscribe(this::syncFollowState, 1)
    }

    override fun convertToVoFromRemote(data: Any, isLoadMore: Boolean): List<ViewObject<*>> {
        with(data as MyVideoModel) {
            if (isLoadMore) {
                addVideoList(videos, true)
            } else {
                videos?.let {
                    if (it.isEmpty()) {
                        isRequest = false
                        // A null or empty first page clears isRequest and shows error page 3, but
                        // the empty list is still converted and returned.
                        handleErrorPage(3)
                    }
                } ?:let {
                    isRequest = false
                    handleErrorPage(3)
                }
            }
            // The response's cursor overwrites the field on every call, so the next load-more
            // continues from here.
            this@BaseFavoriteListFragment.after = this.after
            return convertToVo(videos)
        }
    }

    /**
     * Does nothing when userInfo is null; otherwise it replaces videoList and stores a null cursor
     * as an empty string before checkAfter runs.
     */
    fun update(userInfo: UserInfo?, videos: List<VideoDocumentModel>?, after: String?) {
        if (userInfo == null) return
        mUserInfo = userInfo
        addVideoList(videos, false)
        this.after = after ?: ""
        if (checkAfter()) {
            commonRecyclerLayout.disableLoadMore()
        }
        if (videoList.isNotEmpty()) {
            setData(convertToVo(videoList), false)
        } else {
            handleErrorPage(3)
        }
    }

    private fun convertToVo(videos: List<VideoDocumentModel>?): List<FeedItemViewObject> {
        val result = arrayListOf<FeedItemViewObject>()
        videos?.forEach {
            // Models the provider returns null for are skipped, so the result can be shorter than
            // the input.
            viewObjectProvider.create(it, activity, actionDelegateProvider)?.let { vo ->
                result += vo as FeedItemViewObject
            }
        }
        return result
    }

    private fun addVideoList(videos: List<VideoDocumentModel>?, isLoadMore: Boolean) {
        // A refresh clears the list even when the new batch is null or empty.
        if (!isLoadMore) {
            videoList.clear()
        }
        if (videos.isNullOrEmpty()) return
        videoList.addAll(videos)
    }

    /**
     * 同步列表中视频作者的关注状态
     */
    private fun syncFollowState(event: UserInfoAction) {
        videoList.forEach { model ->
            model.userInfo?.let { info ->
                if (TextUtils.equals(info.userId, event.userInfo.userId)) {
                    // Only the follow flag is copied, onto cached authors whose userId matches the
                    // event's.
                    info.isFollow = event.userInfo.isFollow
                }
            } ?: return
        }
    }

    override fun getType(): String {
        return "favorite"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
