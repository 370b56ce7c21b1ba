/*
 * Starts the SDK query when the Observable is subscribed and hands the SDK a listener that emits
 * the result asynchronously.
 */
package com.mivetia.android.core.utils

import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.supplier.IdSupplier
import com.xiaomi.bn.utils.coreutils.AppContext
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe

internal object OaidSdkInitializer : ObservableOnSubscribe<Optional<IdSupplier>> {
    override fun subscribe(emitter: ObservableEmitter<Optional<IdSupplier>>) {
        val errorCode = MdidSdkHelper.InitSdk(
            AppContext.getContext(),
            true,
            OaidIdentifierListener(emitter)
        )
        // Any other code emits nothing here. The result is left to the listener or, failing that,
        // to the one-second timeout in fetchIdSupplier.
        when (errorCode) {
            // 初始化失败的错误码，直接返回空结果
            1008611, 1008612,
            1008613, 1008615 -> {
                emitter.onNext(Optional(null))
                emitter.onComplete()
            }
            else -> {}
        }
    }
}
