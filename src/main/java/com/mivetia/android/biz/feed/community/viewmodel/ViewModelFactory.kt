/*
 * Creates MemberListViewModel for a ViewModelProvider, giving each instance its own new
 * CommunityMemberRepository; any other requested class throws IllegalArgumentException.
 */
package com.mivetia.android.biz.feed.community.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.mivetia.android.biz.feed.community.members.CommunityMemberRepository

@Suppress("UNCHECKED_CAST")
class ViewModelFactory constructor(): ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // The result of the when is cast to T without a check, which the suppression on the
            // class covers.
            modelClass.isAssignableFrom(MemberListViewModel::class.java) -> MemberListViewModel(
                    CommunityMemberRepository())
            else -> throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
        } as T
    }
}
