/*
 * Turns the RxJava member-list request into a suspending call. fetchMemberList subscribes on the
 * IO scheduler and lets ResponseDispatcher validate each response. MemberListExtractor then maps
 * the response to its data, and the coroutine resumes through SuccessResumer with the model or
 * through ErrorResumer with null. Any error raised in that chain therefore reaches the caller as a
 * null result, not as an exception.
 */
package com.mivetia.android.biz.feed.community.members

import com.mivetia.android.biz.feed.community.repository.CommunityApi
import com.mivetia.android.biz.feed.community.bean.CommunityMemberListModel
import com.mivetia.android.core.net.ResponseValidator
import com.mivetia.android.core.net.bean.BaseResponse
import com.mivetia.android.core.utils.executor.ThreadSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class CommunityMemberRepository {
    /**
     * 获取用户列表
     */
    suspend fun fetchMemberList(groupId: String, after: String): CommunityMemberListModel? =
        suspendCancellableCoroutine { continuation ->
            CommunityApi.getApi()
                .getGroupMemberList(groupId, after)
                .subscribeOn(ThreadSchedulers.getIoScheduler())
                .doOnNext(ResponseDispatcher)
                .map(MemberListExtractor)
                .subscribe(
                    SuccessResumer(continuation),
                    ErrorResumer(continuation)
                )
        }

    /**
     * Because doOnNext routes an exception from this consumer to onError, a response that fails
     * validation ends in ErrorResumer before mapping runs.
     */
    private object ResponseDispatcher :
        Consumer<BaseResponse<CommunityMemberListModel>> {
        override fun accept(response: BaseResponse<CommunityMemberListModel>) {
            dispatchResponse(response)
        }

        private fun dispatchResponse(response: BaseResponse<CommunityMemberListModel>) {
            ResponseValidator.validate(response)
        }
    }

    private object MemberListExtractor :
        Function<BaseResponse<CommunityMemberListModel>, CommunityMemberListModel> {
        override fun apply(response: BaseResponse<CommunityMemberListModel>): CommunityMemberListModel =
            extractData(response)

        private fun extractData(response: BaseResponse<CommunityMemberListModel>): CommunityMemberListModel {
            // If data is null this fails, either on Kotlin's null check or on RxJava's check for a
            // null mapper result, and the caller gets null.
            return response.data
        }
    }

    /**
     * Runs on the IO scheduler's thread, while the resumed coroutine continues on its own
     * dispatcher.
     */
    private class SuccessResumer(private val continuation: CancellableContinuation<CommunityMemberListModel?>) :
        Consumer<CommunityMemberListModel> {
        override fun accept(model: CommunityMemberListModel) = onSuccess(model)

        private fun onSuccess(model: CommunityMemberListModel) {
            continuation.resume(model)
        }
    }

    private class ErrorResumer(private val continuation: CancellableContinuation<CommunityMemberListModel?>) :
        Consumer<Throwable> {
        override fun accept(throwable: Throwable) = onError(throwable)

        private fun onError(throwable: Throwable) {
            // Every failure resumes with null, so callers must read null as an error; the
            // throwable itself is only printed.
            continuation.resume(null)
            throwable.printStackTrace()
        }
    }
}
