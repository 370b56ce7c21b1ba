/*
 * Describes the push-registration HTTP endpoint as a Retrofit interface and hands out its
 * implementation through the companion factory. Callers get an instance from getService, then call
 * registerPush, which posts the registration id as a form field and emits the server's wrapped
 * reply.
 */
package com.mivetia.android.core.push

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.core.net.ServiceCreator
import com.mivetia.android.core.net.ServiceInfo
import com.mivetia.android.core.net.bean.BaseResponse
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface PushApi {

    companion object ServiceFactory {

        /**
         * Robust补丁文件变更跳转引导类
         */
        var changeQuickRedirect: ChangeQuickRedirect? = null

        init {
            AppMethodBeat.i(19614);
            AppMethodBeat.o(19614);
        }

        @JvmStatic
        fun getService(): PushApi {
            AppMethodBeat.i(19613);
            // When a Robust patch claims this call, the patch's PushApi is returned; otherwise
            // ServiceCreator supplies an instance keyed by PushApi and ServiceInfo.
            val proxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 5282, arrayOf<Class<*>>(), PushApi::class.java)
            var result = (if (proxyResult.isSupported) {
                proxyResult.result as PushApi
            } else {
                ServiceCreator.getService(PushApi::class.java, ServiceInfo::class.java)
            });
            AppMethodBeat.o(19613);
            return result;
        }
    }

    @POST("/api/push/register")
    @FormUrlEncoded
    fun registerPush(@Field("regId") regId: String): Observable<BaseResponse<String>>
}
