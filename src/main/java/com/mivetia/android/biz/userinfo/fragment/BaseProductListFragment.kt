/*
 * Loads the user's own videos (the "my" type) page by page and renders them as
 * FeedItemViewObjects, following the favorites list but without follow-state syncing.
 * getObservable checks the status and unwraps data. convertToVoFromRemote appends load-more pages
 * and advances the after cursor, and update seeds videoList from caller-supplied data.
 */
package com.mivetia.android.biz.userinfo.fragment

import com.mivetia.android.biz.login.bean.UserInfo
import com.mivetia.android.biz.userinfo.bean.MyVideoModel
import com.mivetia.android.biz.userinfo.bean.VideoDocumentModel
import com.mivetia.android.biz.userinfo.api.UserInfoApi
import com.mivetia.android.biz.userinfo.vo.FeedItemViewObject
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import io.reactivex.rxjava3.core.Observable

/**
 * 我的作品 Fragment
 */
abstract class BaseProductListFragment : UserFeedListFragment() {
    override fun getObservable(): Observable<MyVideoModel> {
        return UserInfoApi.create()
            .getMyVideo(getType(), mUserInfo?.userId, after)
            .doOnNext {
                // Status check runs before map, so failures go through checkLoadError.
                checkLoadError(it.status)
            }
            .map {
                it.data
            }
    }

    override fun convertToVoFromRemote(data: Any, isLoadMore: Boolean): List<ViewObject<*>> {
        with(data as MyVideoModel) {
            if (isLoadMore) {
                addVideoList(videos, true)
            } else {
                videos?.let {
                    if (it.isEmpty()) {
                        isRequest = false
                        // A first page with null or empty videos clears isRequest and shows error
                        // page 3; only load-more pages are added to videoList here.
                        handleErrorPage(3)
                    }
                } ?:let {
                    isRequest = false
                    handleErrorPage(3)
                }
            }
            this@BaseProductListFragment.after = this.after
            // Converts only this response's videos; after has already been replaced by the
            // response cursor.
            return convertToVo(videos)
        }
    }

    private fun convertToVo(videos: List<VideoDocumentModel>?): List<FeedItemViewObject> {
        val result = arrayListOf<FeedItemViewObject>()
        videos?.forEach {
            viewObjectProvider.create(it, activity, actionDelegateProvider)?.let { vo ->
                result += vo as FeedItemViewObject
            }
        }
        return result
    }

    fun update(userInfo: UserInfo?, videos: List<VideoDocumentModel>?, after: String?) {
        if (userInfo == null) return
        mUserInfo = userInfo
        // Replaces videoList outright; a null cursor is stored as an empty string before
        // checkAfter.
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

    private fun addVideoList(videos: List<VideoDocumentModel>?, isLoadMore: Boolean) {
        if (!isLoadMore) {
            videoList.clear()
        }
        // Refreshes clear first, so an empty batch leaves videoList empty.
        if (videos.isNullOrEmpty()) return
        videoList.addAll(videos)
    }

    override fun getType(): String {
        return "my"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
