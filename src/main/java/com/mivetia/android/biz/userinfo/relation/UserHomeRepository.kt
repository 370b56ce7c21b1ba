/*
 * Supplies a user's home page as a stream of (source, model) pairs, where 1 tags cached data and 2
 * tags server data. For the logged-in user the cached copy comes first and the network result
 * second. Other users get only the network result. The network chain validates each response,
 * unwraps its data, caches it when it belongs to the logged-in user, and then tags it. The account
 * is read again on every check, so caching follows whoever is logged in at that moment.
 */
package com.mivetia.android.biz.userinfo.relation

import android.text.TextUtils
import com.mivetia.android.biz.login.account.AccountProvider
import com.mivetia.android.biz.userinfo.api.UserInfoApi
import com.mivetia.android.biz.userinfo.bean.UserHomePageModel
import com.mivetia.android.biz.userinfo.database.repository.UserHomeRepositoryHolder
import com.mivetia.android.core.net.ResponseValidator
import com.mivetia.android.core.net.bean.BaseResponse
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

/**
 * 个人主页仓库类。
 */
class UserHomeRepository {

    fun loadUserHome(userId: String): Observable<Pair<Int, UserHomePageModel>> {
        // For the current user the stream emits (1, cached) and then (2, remote). If the request
        // fails, the observer has still received the cached pair before onError.
        if (isCurrentUser(userId)) {
            // 当前用户：先发本地缓存，再发远端数据，错误延后抛出
            return Observable.concatDelayError(Observable.just(loadLocalUserHome(userId), loadRemoteUserHome(userId)))
        }
        // Other users are never cached, so the stream carries either a single (2, model) or an
        // error.
        return loadRemoteUserHome(userId)
    }

    private fun loadLocalUserHome(userId: String): Observable<Pair<Int, UserHomePageModel>> {

        // The single emitted item only drives the map once per subscription. The loader ignores
        // the string and looks up the cache by its own userId.
        return Observable.just("").map(LocalHomeLoader(userId))
    }

    private class LocalHomeLoader(val userId: String) : Function<String, Pair<Int, UserHomePageModel>> {
        override fun apply(key: String): Pair<Int, UserHomePageModel> {
            return loadCachedHome(key)
        }

        private fun loadCachedHome(key: String): Pair<Int, UserHomePageModel> {
            // A blank model stands in when nothing is stored, so the current user still gets a
            // first (1, ...) emission.
            val model: UserHomePageModel = UserHomeRepositoryHolder.loadUserHome(userId)
                    ?: UserHomePageModel()
            // 1 表示本地缓存数据
            return Pair(1, model)

        }
    }

    private fun loadRemoteUserHome(userId: String): Observable<Pair<Int, UserHomePageModel>> {

       // Validation runs before extraction and caching, so anything it throws keeps the model out
       // of the cache.
       val remoteHome: Observable<Pair<Int, UserHomePageModel>> =  UserInfoApi.create().getUserHomeInfo(userId)
                .doOnNext(ResponseReporter)
                .map(ResponseDataExtractor)
                .doOnNext(object : Consumer<UserHomePageModel> {
                    override fun accept(o: UserHomePageModel) {
                        saveModel(o)
                    }

                    private  fun saveModel(model: UserHomePageModel) {
                        // 只缓存当前登录用户的主页
                        if (isCurrentUser(model.userInfo?.userId)) {
                            UserHomeRepositoryHolder.saveUserHome(model)
                        }
                    }
                })
                .map(RemoteResultWrapper)

        return remoteHome
    }

    object RemoteResultWrapper : Function<UserHomePageModel, Pair<Int, UserHomePageModel>> {
        override fun apply(model: UserHomePageModel): Pair<Int, UserHomePageModel> {
            return wrapRemoteResult(model)
        }

        private fun wrapRemoteResult(model: UserHomePageModel): Pair<Int, UserHomePageModel> {
            // 2 表示远端数据
            return Pair(2, model)

        }
    }

    private fun isCurrentUser(userId: String?): Boolean {
        val account = AccountProvider.getAccount()
        val currentId = account?.user?.userId
        return TextUtils.equals(currentId, userId)
    }

    companion object

    object ResponseReporter : Consumer<BaseResponse<UserHomePageModel>> {
        override fun accept(response: BaseResponse<UserHomePageModel>) {
            reportResponse(response)
        }

        private fun reportResponse(response: BaseResponse<UserHomePageModel>) {
            ResponseValidator.validate(response)
        }
    }

    object ResponseDataExtractor : Function<BaseResponse<UserHomePageModel>, UserHomePageModel> {
        override fun apply(response: BaseResponse<UserHomePageModel>): UserHomePageModel {
            return extractData(response)
        }

        private fun extractData(response: BaseResponse<UserHomePageModel>): UserHomePageModel {
            return response.data
        }
    }

}
