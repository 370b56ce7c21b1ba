/*
 * Fetches one user's comment-support user list page by page through MessageService and turns each
 * response into info-stream data. Each request checks the response status, unwraps the data,
 * stores the next-page cursor and wraps the user list. loadData clears the cursor to start from
 * the first page, and loadMore continues from the cursor left by the last successful response.
 */
package com.mivetia.android.biz.msg.data

import androidx.core.util.Pair

import com.mivetia.android.biz.userinfo.bean.UserRelationModel
import com.mivetia.android.core.info_stream_architecutre.InfoStreamContract
import com.mivetia.android.core.info_stream_architecutre.data.DataSource
import com.mivetia.android.core.info_stream_architecutre.data.InfoStreamData
import com.mivetia.android.core.net.bean.BaseResponse
import com.mivetia.android.core.net.exception.HttpRequestException

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

class UserRelationRepository(private val userId: String): DataSource {

    /**
     * Next-page cursor from the latest response; null is sent as an empty string.
     */
    private var afterCursor: String? = null


    override fun loadData(
        isRefresh: Boolean,
        loadType: InfoStreamContract.LoadType?
    ): Observable<Pair<Int, InfoStreamData<Any>>> {
        // Cleared on every load, whatever isRefresh says, so the next request begins at the first
        // page.
        afterCursor = null
        return requestUserList(false)
    }

    private fun requestUserList(islLoadMore: Boolean): Observable<Pair<Int, InfoStreamData<Any>>> {
        // The status check runs first, so a failed status ends the stream with an error before the
        // cursor is overwritten.
        return MessageService.getInstance()
            .getCommentSupportList(userId, afterCursor ?: "")
            .doOnNext(ResponseStatusChecker)
            .map(ResponseDataMapper)
            .doOnNext { model -> afterCursor = model.after }
            .map(UserListPageMapper)
    }

    /**
     * 加载更多的用户列表
     */
    override fun loadMore(retry: Boolean): Observable<Pair<Int, InfoStreamData<Any>>> {
        // If loadData has not run yet, the cursor is null and this fetches the first page.
        return requestUserList(true)
    }

    override fun getLastRefreshTime(): Long {
        // Reports the current time at each call, not the time of the last load.
        return System.currentTimeMillis()
    }


    /**
     * 检测响应状态
     */
    object ResponseStatusChecker : Consumer<BaseResponse<UserRelationModel>> {
        override fun accept(t: BaseResponse<UserRelationModel>) {
            // Any status other than 200, such as 500, becomes an error for the subscriber.
            if (t.status != 200) {
                throw HttpRequestException(
                    HttpRequestException.ErrorType.STATUS,
                    "request status error status=" + t.status,
                    t.url,
                    t.msg
                )
            }
        }

    }

    /**
     * 响应数据的转换
     */
    object ResponseDataMapper : Function<BaseResponse<UserRelationModel>, UserRelationModel> {
        override fun apply(t: BaseResponse<UserRelationModel>): UserRelationModel {
            return t.data
        }
    }

    /**
     * 将用户列表包装为信息流数据
     */
    object UserListPageMapper : Function<UserRelationModel, Pair<Int, InfoStreamData<Any>>> {
        override fun apply(t: UserRelationModel): Pair<Int, InfoStreamData<Any>> {
            // Every page is paired with the fixed first value 2.
            return Pair(2, InfoStreamData<Any>(t.userList))
        }
    }

}
