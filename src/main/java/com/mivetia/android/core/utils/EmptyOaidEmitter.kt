/*
 * Emits one empty Optional and then completes, serving as the fallback stream when the identifier
 * lookup times out.
 */
package com.mivetia.android.core.utils

import com.bun.supplier.IdSupplier
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe

internal object EmptyOaidEmitter : ObservableOnSubscribe<Optional<IdSupplier>> {
    override fun subscribe(it: ObservableEmitter<Optional<IdSupplier>>) {
        it.onNext(Optional(null))
        it.onComplete()
    }
}
