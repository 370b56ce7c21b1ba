/*
 * Pages through the list of accounts a user follows from UserInfoApi, using a server cursor, and
 * feeds each page to an info-stream list as a pair keyed 2. loadData may clear the cursor and then
 * continues, and loadMore continues from it. Both build a chain in requestFollows that checks the
 * status, unwraps the payload, stores the next cursor and, for loadData, posts a UserTimedEvent
 * with the total. The cursor is read when a chain is built and written when its response arrives,
 * so overlapping calls send the same cursor. Every method first lets PatchProxy supply a result
 * and closes AppMethodBeat.i with a matching o on each return.
 */
package com.mivetia.android.biz.userinfo.relation

import androidx.core.util.Pair
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.biz.userinfo.bean.UserRelationModel
import com.mivetia.android.biz.userinfo.api.UserInfoApi
import com.mivetia.android.core.event.UserTimedEvent
import com.mivetia.android.core.info_stream_architecutre.data.DataSource
import com.mivetia.android.core.info_stream_architecutre.data.InfoStreamData
import com.mivetia.android.core.info_stream_architecutre.InfoStreamContract
import com.mivetia.android.core.net.bean.BaseResponse
import com.mivetia.android.core.net.exception.HttpRequestException
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

/**
 * 关注列表 - 请求数据
 */
class FollowDataSource(userId: String) : DataSource {

    /**
     * Plain field holding the after value of the last successful page. It is null at the start and
     * after a refresh, and the request then goes out with no cursor.
     */
    private var cursor: String? = null
    private val userId: String

    init {
        AppMethodBeat.i(18526)
        this.userId = userId
        AppMethodBeat.o(18526)
    }

    override
    /**
     * A refresh clears the stored cursor and starts from the first page; otherwise paging
     * continues from the stored cursor. loadType is ignored.
     */
    fun loadData(isRefresh: Boolean, loadType: InfoStreamContract.LoadType?): Observable<Pair<Int, InfoStreamData<Any>>> {
        AppMethodBeat.i(18522)
        // isRefresh is passed to PatchProxy as a byte, 1 or 0. A supported result from PatchProxy
        // replaces the whole body.
        val point0 = PatchProxy.proxy(arrayOf<Any?>((if (isRefresh) 1 else 0).toByte(), loadType), this, changeQuickRedirect, false, 3992, arrayOf(
            Boolean::class.javaPrimitiveType, InfoStreamContract.LoadType::class.java), Observable::class.java)
        if (point0.isSupported){
            val res = point0.result as Observable<Pair<Int, InfoStreamData<Any>>>
            AppMethodBeat.o(18522)
            return res
        }
        // The cursor has to be cleared before requestFollows runs, because it is read when the
        // chain is built.
        if (isRefresh) {
            cursor = null
        }
        // Passing false makes this page post a UserTimedEvent with the total, for refreshes and
        // plain loads alike.
        val request = requestFollows(false)
        AppMethodBeat.o(18522)
        return request
    }

    private fun requestFollows(isRefresh: Boolean): Observable<Pair<Int, InfoStreamData<Any>>> {
        AppMethodBeat.i(18523)
        val point0 = PatchProxy.proxy(arrayOf<Any?>((if (isRefresh) 1 else 0).toByte()), this, changeQuickRedirect, false, 3993, arrayOf(
            Boolean::class.javaPrimitiveType), Observable::class.java)
        if (point0.isSupported){
            val res = point0.result as Observable<Pair<Int, InfoStreamData<Any>>>
            AppMethodBeat.o(18523)
            return res
        }
        // Order matters: the status check and unwrap run before the cursor consumer, so a failed
        // or non-200 response leaves the cursor and event untouched.
        val request = UserInfoApi.create().getFollowList(userId, cursor)
            .doOnNext(FollowStatusChecker)
            .map(FollowDataExtractor)
            .doOnNext(object : Consumer<UserRelationModel> {
                override fun accept(relation: UserRelationModel) {
                    AppMethodBeat.i(18534)
                    // Inside this anonymous consumer, changeQuickRedirect resolves to the
                    // FollowDataSource companion's field.
                    if (PatchProxy.proxy(arrayOf(relation), this, changeQuickRedirect, false, 3998, arrayOf(
                            UserRelationModel::class.java), Void.TYPE).isSupported) {
                        AppMethodBeat.o(18534)
                        return
                    }
                    // Stores the page's after value; a null here sends the next request with no
                    // cursor, as after a refresh.
                    cursor = relation.after
                    // Only chains built with false, which come from loadData, post the event;
                    // loadMore's chains skip it.
                    if (!isRefresh) {
                        UserTimedEvent(userId, relation.total).post()
                    }
                    AppMethodBeat.o(18534)
                }

            })
            .map(FollowPairMapper)
        AppMethodBeat.o(18523)
        return request
    }

    override fun loadMore(isRefresh: Boolean): Observable<Pair<Int, InfoStreamData<Any>>> {
        AppMethodBeat.i(18524)
        val point0 = PatchProxy.proxy(arrayOf<Any?>((if (isRefresh) 1 else 0).toByte()), this, changeQuickRedirect, false, 3994, arrayOf(
            Boolean::class.javaPrimitiveType), Observable::class.java)
        if (point0.isSupported){
            val res = point0.result as Observable<Pair<Int, InfoStreamData<Any>>>
            AppMethodBeat.o(18524)
            return res
        }
        // Passing true keeps the stored cursor and suppresses the UserTimedEvent.
        val request = requestFollows(true)
        AppMethodBeat.o(18524)
        return request
    }

    override fun getLastRefreshTime(): Long {
        AppMethodBeat.i(18525)
        val point0 = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 3995, arrayOf<Class<*>>(), Long::class.javaPrimitiveType)
        if (point0.isSupported){
            val res = point0.result as Long
            AppMethodBeat.o(18525)
            return res
        }
        // Returns the time of the call, not when data was last refreshed, unless PatchProxy
        // substitutes a value.
        val currentTime = System.currentTimeMillis()
        AppMethodBeat.o(18525)
        return currentTime
    }

    private object FollowStatusChecker : Consumer<BaseResponse<UserRelationModel>> {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        override fun accept(response: BaseResponse<UserRelationModel>) {
            AppMethodBeat.i(18528)
            if (PatchProxy.proxy(arrayOf(response), this, changeQuickRedirect, false, 3996, arrayOf(
                    BaseResponse::class.java), Void.TYPE).isSupported) {
                AppMethodBeat.o(18528)
                return
            }
            // Any status other than 200 is thrown as HttpRequestException with the status, url and
            // msg, and reaches subscribers through onError.
            if (response.status != 200) {
                val error = HttpRequestException(
                    HttpRequestException.ErrorType.STATUS, "request status error status=" + response.status, response.url, response.msg
                )
                AppMethodBeat.o(18528)
                throw error
            }
            AppMethodBeat.o(18528)
        }
    }

    private object FollowDataExtractor : Function<BaseResponse<UserRelationModel>, UserRelationModel> {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Returns response.data as it stands; RxJava ends the stream with an error if it is null.
         */
        override fun apply(response: BaseResponse<UserRelationModel>): UserRelationModel {
            AppMethodBeat.i(18531)
            val point0 = PatchProxy.proxy(arrayOf(response), this, changeQuickRedirect, false, 3997, arrayOf(
                BaseResponse::class.java), UserRelationModel::class.java)
            if (point0.isSupported){
                val res = point0.result as UserRelationModel
                AppMethodBeat.o(18531)
                return res
            }
            val data = response.data
            AppMethodBeat.o(18531)
            return data
        }
    }

    private object FollowPairMapper : Function<UserRelationModel, Pair<Int, InfoStreamData<Any>>> {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        override fun apply(relation: UserRelationModel): Pair<Int, InfoStreamData<Any>> {
            AppMethodBeat.i(18536)
            val point0 = PatchProxy.proxy(arrayOf(relation), this, changeQuickRedirect, false, 3999, arrayOf(
                UserRelationModel::class.java), Pair::class.java)
            if (point0.isSupported){
                val res = point0.result as Pair<Int, InfoStreamData<Any>>
                AppMethodBeat.o(18536)
                return res
            }
            // Every page uses key 2, and the user list is wrapped without filtering, even when it
            // is empty.
            val pair = Pair(2, InfoStreamData<Any>(relation.userList))
            AppMethodBeat.o(18536)
            return pair
        }
    }

    /**
     * Shared by the outer methods and the anonymous consumer; the three nested objects each carry
     * a separate field.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
