/*
 * Checks a BaseResponse before its payload is used. validate requires status 200, while
 * validateStatus takes any expected status. A mismatch makes checkStatus throw ErrorCodeException.
 * Only after the status passes does validateStatus run Checkable.validate on a Checkable payload.
 * For a MutableList payload, it removes in place each element that is a Checkable failing
 * checkValid.
 */
package com.mivetia.android.core.net

import com.mivetia.android.core.net.bean.BaseResponse
import com.mivetia.android.core.net.exception.ErrorCodeException

object ResponseValidator {
    /**
     * 验证响应数据。
     * 此方法对响应数据进行验证，以确保其符合预期的标准。
     * @param response 待验证的响应对象，类型为[BaseResponse]。
     */
    fun validate(response: BaseResponse<*>) {
        // 验证响应状态码是否为成功状态码
        validateStatus(response, 200)
    }

    /**
     * 验证响应状态和数据。
     * @param response 包含响应内容的对象，类型为 BaseResponse。
     * @param expectedStatus 期望的响应状态码。
     * @throws ErrorCodeException 如果响应状态码与期望状态码不匹配。
     */
    fun validateStatus(response: BaseResponse<*>, expectedStatus: Int) {
        // 检查响应状态码是否与期望状态码一致
        checkStatus(response, expectedStatus)

        // 验证响应数据是否有效
        if (response.data is Checkable) {
            Checkable.validate(response.data as Checkable)
        }

        // 移除响应数据中不符合条件的对象
        if (response.data is MutableList<*>) {
            (response.data as MutableList<*>).removeAll(InvalidCheckablePredicate)
        }
    }

    /**
     * 检查响应数据有效性
     * 此方法用于验证给定的响应数据是否符合预期它通过比较响应数据中的状态码来实现该功能
     * 如果状态码不一致，它将抛出一个异常，指示失败的或无效的响应
     *
     * @param response 待检查的响应数据，类型为BaseResponse<*>，表示一个通用的响应结构
     * @param expectedStatus 预期的状态码，用于与响应中的状态码进行比较
     */
    fun checkStatus(response: BaseResponse<*>, expectedStatus: Int) {
        if (response.status == expectedStatus) {
            return
        } else {
            // The message carries both the received status and msg, so a status of 500 with msg
            // "x" reads "Error status : 500, error msg: x".
            throw ErrorCodeException(
                String.format(
                    "Error status : %d, error msg: %s",
                    response.status,
                    response.msg
                )
            )
        }
    }


    /**
     * 对象是否无效的判断器
     * 对象为 Checkable 且校验不通过时返回 true
     */
    private object InvalidCheckablePredicate : (Any?) -> Boolean {
        override fun invoke(o: Any?): Boolean {
            // Elements that are not Checkable, including null, return false and so stay in the
            // list.
            return (o is Checkable && !o.checkValid())
        }
    }
}
