/*
 * An RxJava predicate that passes a response only when its status equals 200 exactly. Any other
 * value, including other 2xx codes, fails.
 */
package com.mivetia.android.biz.feed.comment

import com.mivetia.android.core.net.bean.BaseResponse
import io.reactivex.rxjava3.functions.Predicate

/**
 * @ClassName ResponseSuccessPredicate
 * @Description 请求是否成功判断
 */
object ResponseSuccessPredicate : Predicate<BaseResponse<String>> {
  override fun test(response: BaseResponse<String>): Boolean {
    return response.status == 200
  }
}
