/*
 * Fragment for the "guesthome" page that follows the cached current user. initView sends back
 * clicks to BackClickListener, and dotPageExpose reports an exposure event. refreshPage only acts
 * after initialization. When the cached user's id differs from the one shown, it updates the
 * header, sets mIsUserChanged and resets the tabs, pager and video list before requesting the new
 * user's info.
 */
package com.mivetia.android.biz.userinfo.fragment

import android.text.TextUtils

import com.mivetia.android.biz.login.bean.UserInfo
import com.mivetia.android.biz.userinfo.cache.CurrentUser
import com.mivetia.android.core.stat.frame.OneTrackReporter

class MainPageUserFragment : UserFragment() {

    private var mIsUserChanged = false

    override fun initView() {
        super.initView()
        backView.setOnClickListener(BackClickListener)
    }

    override fun dotPageExpose() {
        val traceInfo = mutableMapOf<String, Any>()
        traceInfo["home_source"] = homeSource
        traceInfo["page_type"] = path
        // An empty string stands in when no user is cached.
        traceInfo["userid"] = CurrentUser.getUser()?.userId ?: ""
        traceInfo["frompath"] =  fromPath
        traceInfo["path"] = path
        OneTrackReporter.track("expose_home_page", traceInfo)
    }

    fun refreshPage() {
        // Calls made before the views are initialized are ignored, not queued.
        if (!hasInit) return
        CurrentUser.getUser()?.let { userInfo ->
            if (!TextUtils.equals(mUserInfo?.userId, userInfo.userId)) {
                refreshUserInfo(userInfo)
                mIsUserChanged = true
                resetPage()
                requestUserInfo()
            }
        }
    }

    private fun resetPage() {
        appBarLayout.setExpanded(true, false)
        // Tab titles are re-read from the adapter so they match the new user.
        updateTabText(mineIndex, pagerAdapter.getPageTitle(mineIndex).toString())
        updateTabText(favoriteIndex, pagerAdapter.getPageTitle(favoriteIndex).toString())
        resetVideoListPage(false)
        if (contentViewPager.currentItem != 0) {
            contentViewPager.setCurrentItem(0, false)
        }
    }

    private fun refreshUserInfo(userInfo: UserInfo) {
        // This checks the userId field, which can differ from mUserInfo's id checked by the
        // caller.
        if (userId != userInfo.userId) {
            userId = userInfo.userId
            mUserInfo = userInfo
            updateUserInfo()
        }
    }

    override fun getPath(): String {
        return "guesthome"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
