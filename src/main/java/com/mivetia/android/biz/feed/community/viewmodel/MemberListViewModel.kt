/*
 * Keeps a circle's member list for the UI in LiveData and fetches it from the repository one
 * cursor page at a time. refreshMembers clears the shared cursor and replaces the list.
 * loadMoreMembers sends the cursor that the last finished fetch stored and appends the new page.
 * Both methods run their fetch on the main dispatcher, so they can set LiveData values directly. A
 * null result counts as a failure and sets hasMore to false.
 */
package com.mivetia.android.biz.feed.community.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mivetia.android.biz.feed.community.members.CommunityMemberRepository
import com.mivetia.android.biz.login.bean.UserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MemberListViewModel constructor(private val memberListRepository: CommunityMemberRepository) : ViewModel() {
    /**
     * Paging token that both fetch methods share; an empty value asks for the first page.
     */
    private var cursor = ""
    val members: MutableLiveData<List<UserInfo>> = MutableLiveData()
    val hasMore: MutableLiveData<Boolean> = MutableLiveData()
    val loadMoreState: MutableLiveData<Int> = MutableLiveData()
    val refreshState: MutableLiveData<Int> = MutableLiveData()

    init {
        // Observers start with an empty list and with no further pages.
        members.value = ArrayList()
        hasMore.value = false
    }


    fun refreshMembers(circleId: String?) {
        // start again from the first page
        cursor = ""
        refreshState.value = 0
        viewModelScope.launch(Dispatchers.Main) {
            // A null circle id is sent as an empty string.
            val result = memberListRepository.fetchMemberList(circleId ?: "", cursor)
            if (result != null) {
                cursor = result.after ?: ""
                hasMore.value = !TextUtils.isEmpty(result.after)
                // A null or empty page becomes a new empty list, so members is never set to null.
                val listMembers = if (result.userInfoList.isNullOrEmpty()) ArrayList() else result.userInfoList!!
                members.value = listMembers
                // An empty first page hides the footer (5) and shows the empty page (3).
                if (result.userInfoList.isNullOrEmpty()) {
                    loadMoreState.value = 5
                    refreshState.value = 3
                } else {
                    refreshState.value = 1
                    // When there is no next cursor, this page was the last one, so the footer gets
                    // the same 3 as an empty load-more page.
                    loadMoreState.value = (if (TextUtils.isEmpty(result.after)) 3 else 0)
                }
            } else {
                hasMore.value = false
                loadMoreState.value = 5
                refreshState.value = 2
            }
        }
    }

    fun loadMoreMembers(circleId: String?) {
        loadMoreState.value = 0
        viewModelScope.launch(Dispatchers.Main) {
            // Cursor is read when the coroutine runs, so it is whatever the last finished fetch
            // stored.
            val result = memberListRepository.fetchMemberList(circleId ?: "", cursor)
            if (result != null) {
                cursor = result.after ?: ""
                hasMore.value = !TextUtils.isEmpty(result.after)
                val listMembers = if (result.userInfoList.isNullOrEmpty()) ArrayList() else result.userInfoList!!
                // append the new page to the members already shown
                val list = members.value
                // A new list is built instead of changing the old one, so observers receive a new
                // value.
                val mergeMemberList = ArrayList<UserInfo>()
                if (list != null) {
                    mergeMemberList.addAll(list)
                }
                mergeMemberList.addAll(listMembers)
                members.value = mergeMemberList
                // An empty page after the first one ends the list; the members shown stay.
                if (result.userInfoList.isNullOrEmpty()) {
                    loadMoreState.value = 3
                } else {
                    loadMoreState.value = (if (TextUtils.isEmpty(result.after)) 3 else 0)
                }
            } else {
                // On failure the members already shown stay, and hasMore turns false.
                hasMore.value = false
                loadMoreState.value = 1
            }
        }
    }
}
