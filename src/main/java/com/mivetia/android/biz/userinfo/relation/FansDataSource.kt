/*
 * Pages through a user's fan list from UserInfoApi using a server cursor and feeds the results to
 * an info-stream list. loadData restarts or continues paging and loadMore continues it; both go
 * through requestFans. requestFans builds a chain that checks the status, unwraps the payload,
 * stores the next cursor, may post a UserIdEvent with the total, and wraps the users as a pair
 * keyed 2. The cursor is shared state: it is read when a chain is built and written when a
 * response arrives, so two calls made before the first response both send the same cursor. Each
 * method first lets PatchProxy substitute a result, and pairs AppMethodBeat.i and o with one id on
 * every return path.
 */
package com.mivetia.android.biz.userinfo.relation

import androidx.core.util.Pair
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.biz.userinfo.bean.UserRelationModel
import com.mivetia.android.biz.userinfo.api.UserInfoApi
import com.mivetia.android.core.event.UserIdEvent
import com.mivetia.android.core.info_stream_architecutre.data.DataSource
import com.mivetia.android.core.info_stream_architecutre.data.InfoStreamData
import com.mivetia.android.core.info_stream_architecutre.InfoStreamContract
import com.mivetia.android.core.net.bean.BaseResponse
import com.mivetia.android.core.net.exception.HttpRequestException
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

/**
 * 粉丝列表 - 请求数据
 */
class FansDataSource(userId: String) : DataSource {

    /**
     * Volatile because it is written inside the Rx chain, possibly on another thread, and read by
     * whichever thread builds the next request. A null value means the request is sent with no
     * cursor.
     */
    @Volatile
    private var cursor: String? = null
    private val userId: String

    init {
        AppMethodBeat.i(18510)
        this.userId = userId
        AppMethodBeat.o(18510)
    }

    /**
     * Always calls requestFans(false): loadType is ignored. A refresh clears the stored cursor so it
     * starts from the first page; otherwise the call continues from the stored cursor.
     */
    override fun loadData(isRefresh: Boolean, loadType: InfoStreamContract.LoadType?): Observable<Pair<Int, InfoStreamData<Any>>> {
        AppMethodBeat.i(18506)
        // isRefresh is passed to PatchProxy as a byte, 1 or 0. When PatchProxy reports the call as
        // supported, its result is returned and the body below is skipped.
        val point0 = PatchProxy.proxy(arrayOf<Any?>((if (isRefresh) 1 else 0).toByte(), loadType), this, changeQuickRedirect, false, 3984, arrayOf(
            Boolean::class.javaPrimitiveType, InfoStreamContract.LoadType::class.java), Observable::class.java)
        if (point0.isSupported){
            val res = point0.result as Observable<Pair<Int, InfoStreamData<Any>>>
            AppMethodBeat.o(18506)
            return res
        }
        // This must happen before requestFans, because the cursor is captured as an argument while
        // the chain is being built.
        if (isRefresh) {
            cursor = null
        }
        // Passing false means that every loadData call, refresh or not, posts a UserIdEvent
        // carrying the total.
        val request = requestFans(false)
        AppMethodBeat.o(18506)
        return request
    }

    private fun requestFans(isRefresh: Boolean): Observable<Pair<Int, InfoStreamData<Any>>> {
        AppMethodBeat.i(18507)
        val point0 = PatchProxy.proxy(arrayOf<Any?>((if (isRefresh) 1 else 0).toByte()), this, changeQuickRedirect, false, 3985, arrayOf(
            Boolean::class.javaPrimitiveType), Observable::class.java)
        if (point0.isSupported){
            val res = point0.result as Observable<Pair<Int, InfoStreamData<Any>>>
            AppMethodBeat.o(18507)
            return res
        }
        // The status check comes before the unwrap, so a non-200 response errors out before the
        // data is read or the cursor is changed.
        val request = UserInfoApi.create().getFansList(userId, cursor)
            .doOnNext(FansStatusChecker)
            .map(FansDataExtractor)
            .doOnNext(object : Consumer<UserRelationModel> {
                override fun accept(relation: UserRelationModel) {
                    AppMethodBeat.i(18518)
                    if (PatchProxy.proxy(arrayOf(relation), this, changeQuickRedirect, false, 3990, arrayOf(
                            UserRelationModel::class.java), Void.TYPE).isSupported) {
                        AppMethodBeat.o(18518)
                        return
                    }
                    // The page's after value becomes the next cursor. If it is null, the next
                    // request goes out with no cursor, just as after a refresh.
                    cursor = relation.after
                    // Only chains built with false post the total: loadData passes false, while
                    // loadMore passes true and posts nothing.
                    if (!isRefresh) {
                        UserIdEvent(userId, relation.total).post()
                    }
                    AppMethodBeat.o(18518)
                }
            })
            .map(FansPairMapper)
        AppMethodBeat.o(18507)
        return request
    }

    override fun loadMore(isRefresh: Boolean): Observable<Pair<Int, InfoStreamData<Any>>> {
        AppMethodBeat.i(18508)
        val point0 = PatchProxy.proxy(arrayOf<Any?>((if (isRefresh) 1 else 0).toByte()), this, changeQuickRedirect, false, 3986, arrayOf(
            Boolean::class.javaPrimitiveType), Observable::class.java)
        if (point0.isSupported){
            val res = point0.result as Observable<Pair<Int, InfoStreamData<Any>>>
            AppMethodBeat.o(18508)
            return res
        }
        // The cursor is left as the last response set it, so this continues from the previous page
        // without posting a UserIdEvent.
        val request = requestFans(true)
        AppMethodBeat.o(18508)
        return request
    }

    override fun getLastRefreshTime(): Long {
        AppMethodBeat.i(18509)
        val point0 = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 3987, arrayOf<Class<*>>(), Long::class.javaPrimitiveType)
        if (point0.isSupported){
            val res = point0.result as Long
            AppMethodBeat.o(18509)
            return res
        }
        // Unless PatchProxy substitutes a value, this returns the time of the call rather than a
        // stored refresh time.
        val currentTime = System.currentTimeMillis()
        AppMethodBeat.o(18509)
        return currentTime
    }

    /**
     * Checks the status only, with no side effect on a 200 response.
     */
    private object FansStatusChecker : Consumer<BaseResponse<UserRelationModel>> {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        override fun accept(response: BaseResponse<UserRelationModel>) {
            AppMethodBeat.i(18512)
            if (PatchProxy.proxy(arrayOf(response), this, changeQuickRedirect, false, 3988, arrayOf(
                    BaseResponse::class.java), Void.TYPE).isSupported) {
                AppMethodBeat.o(18512)
                return
            }
            // Any status other than 200 throws HttpRequestException carrying the status, url and
            // msg. RxJava turns this into onError, so the cursor update and the event further down
            // never run.
            if (response.status != 200) {
                val error = HttpRequestException(
                    HttpRequestException.ErrorType.STATUS, "request status error status=" + response.status, response.url, response.msg
                )
                AppMethodBeat.o(18512)
                throw error
            }
            AppMethodBeat.o(18512)
        }
    }

    private object FansDataExtractor : Function<BaseResponse<UserRelationModel>, UserRelationModel> {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Returns response.data as it stands; RxJava ends the stream with an error if it is null.
         */
        override fun apply(response: BaseResponse<UserRelationModel>): UserRelationModel {
            AppMethodBeat.i(18515)
            val point0 = PatchProxy.proxy(arrayOf(response), this, changeQuickRedirect, false, 3989, arrayOf(
                BaseResponse::class.java), UserRelationModel::class.java)
            if (point0.isSupported){
                val res = point0.result as UserRelationModel
                AppMethodBeat.o(18515)
                return res
            }
            val data = response.data
            AppMethodBeat.o(18515)
            return data
        }
    }

    private object FansPairMapper : Function<UserRelationModel, Pair<Int, InfoStreamData<Any>>> {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        override fun apply(relation: UserRelationModel): Pair<Int, InfoStreamData<Any>> {
            AppMethodBeat.i(18520)
            val point0 = PatchProxy.proxy(arrayOf(relation), this, changeQuickRedirect, false, 3991, arrayOf(
                UserRelationModel::class.java), Pair::class.java)
            if (point0.isSupported){
                val res = point0.result as Pair<Int, InfoStreamData<Any>>
                AppMethodBeat.o(18520)
                return res
            }
            // The key 2 is the same for every page, and the user list is passed on unchanged,
            // whether it is empty or not.
            val pair = Pair(2, InfoStreamData<Any>(relation.userList))
            AppMethodBeat.o(18520)
            return pair
        }

    }

    /**
     * Read by the outer class's methods and by the anonymous cursor consumer in requestFans; each
     * nested object declares its own field instead.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
